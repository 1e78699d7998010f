package app.askquestion;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Ignores every request error, so a failed request changes nothing on screen.
 */
public class NoOpErrorListener2 implements Response.ErrorListener {
    public NoOpErrorListener2(AskQuestionFragment askQuestionFragment) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
