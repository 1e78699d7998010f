package app.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.fenleto.KB.App;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own small helpers.
 */
public class MiscUtils {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * The snackbar shown last. Material's queue holds snackbars only weakly, so one waiting for the
     * message before it to leave could be garbage-collected and never show.
     */
    static Snackbar lastMessage;

    /** Shows the message in a snackbar anchored on the view. */
    public static void showMessage(View view, String message) {
        lastMessage = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        lastMessage.show();
    }

    /** Shows the string resource in a snackbar anchored on the view. */
    public static void showMessage(int resId, View view) {
        showMessage(view, view.getResources().getString(resId));
    }

    /** Draws the drawable into a bitmap of its intrinsic size. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Returns a copy of the bitmap painted in the colour, keeping its alpha. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /** The font at the asset path, loaded once. */
    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }

    /** Stores the user's current membership id ("0" when there is none). */
    public static void saveMembershipId(String membershipId) {
        App.getSession().getPreferences().edit().putString("membership_id", membershipId).apply();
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
