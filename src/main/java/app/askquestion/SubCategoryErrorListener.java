package app.askquestion;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kbacademy.android.R;

import app.misc.MiscUtils;

/**
 * Error listener for the sub-category picker: hides its progress bar and asks to try again.
 */
public class SubCategoryErrorListener implements Response.ErrorListener {
    public final AskQuestionFragment fragment;


    public SubCategoryErrorListener(AskQuestionFragment askQuestionPage) {
        this.fragment = askQuestionPage;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.dialogProgress.setVisibility(View.GONE);
        MiscUtils.showMessage(fragment.listView, fragment.getString(R.string.pls_try));
    }
}
