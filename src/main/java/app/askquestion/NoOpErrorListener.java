package app.askquestion;

import d.a.b.p.a_2;
import d.a.b.u;

/**
 * Error listener that ignores every failure, so no progress view is hidden.
 */
public class NoOpErrorListener implements a_2 {


    public NoOpErrorListener(AskQuestionFragment askQuestionPage) {
    }


    @Override
    public void a(u volleyError) {
    }
}
