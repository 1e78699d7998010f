package app.askquestion;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener that ignores every failure, so no progress view is hidden.
 */
public class NoOpErrorListener implements Response.ErrorListener {


    public NoOpErrorListener(AskQuestionFragment askQuestionPage) {
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
