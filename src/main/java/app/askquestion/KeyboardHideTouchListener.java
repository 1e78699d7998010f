/*
 * Hides the soft keyboard whenever the list it is attached to is touched; the fragment argument is
 * not kept.
 */
package app.askquestion;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenleto.KB.App;

public class KeyboardHideTouchListener implements View.OnTouchListener {

	public KeyboardHideTouchListener(AllQuestionsFragment fragment) {}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				view.getWindowToken(),
				0);
		// Returning false leaves the touch unconsumed, so the list still scrolls.
		return false;
	}

}
