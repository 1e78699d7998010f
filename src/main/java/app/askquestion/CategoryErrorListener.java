package app.askquestion;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kbacademy.android.R;

import app.misc.MiscUtils;

/**
 * Error listener for the category and sub-category pickers: hides their progress bar and asks to
 * try again.
 */
public class CategoryErrorListener implements Response.ErrorListener {
    public final AskQuestionFragment fragment;
    public CategoryErrorListener(AskQuestionFragment askQuestionFragment) {
        this.fragment = askQuestionFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Acts on the picker dialog built last, because pickerDialog overwrites these fields. The
        // dialog itself stays open so the user can try again.
        fragment.dialogProgress.setVisibility(View.GONE);
        MiscUtils.showMessage(fragment.listView, fragment.getString(R.string.pls_try));
    }
}
