/*
 * Hides the soft keyboard for the touched view's window on every touch event; the constructor's
 * fragment argument is not kept.
 */
package app.askquestion;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenleto.KB.App;

public class HideKeyboardOnTouchListener implements View.OnTouchListener {
    public HideKeyboardOnTouchListener(QuestionsListFragment questionsListFragment)
    {

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((InputMethodManager) App.getInstance().getSystemService("input_method"))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the view still scrolls and takes clicks.
        return false;
    }
}
