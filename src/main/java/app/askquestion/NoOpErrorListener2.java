package app.askquestion;

import d.a.b.Response;
import d.a.b.VolleyError;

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
