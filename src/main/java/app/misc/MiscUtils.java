package app.misc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.fenleto.KB.App;

import com.google.android.material.snackbar.Snackbar;

/**
 * The app's own small helpers.
 */
public class MiscUtils {

    /** Shows the message in a snackbar anchored on the view. */
    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Shows the string resource in a snackbar anchored on the view. */
    public static void showMessage(int resId, View view) {
        showMessage(view, view.getResources().getString(resId));
    }

    private static final java.util.Map<String, Typeface> typefaces = new java.util.HashMap<>();

    /** The typeface of an asset font file, created once. */
    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }

    /** Keeps the draft note under "notes" in the session store. */
    public static void saveNotes(String notes) {
        App.getSession().getPreferences().edit().putString("notes", notes).apply();
    }

    /** Enables or disables the view and everything inside it. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
        }
    }
}
