package app.misc;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * The app's own small helpers.
 */
public class MiscUtils {

    /** Shows the message in a snackbar anchored on the view. */
    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
