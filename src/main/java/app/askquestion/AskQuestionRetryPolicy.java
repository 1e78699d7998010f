package app.askquestion;

import d.a.b.RetryPolicy;
import d.a.b.VolleyError;

/**
 * Both a() and b() return 10000; retry starts a thread that does nothing and never rethrows the
 * error.
 */
public class AskQuestionRetryPolicy implements RetryPolicy {
    public AskQuestionRetryPolicy(AskQuestionFragment askQuestionFragment) {
    }

    @Override
    public int a() {
        return 10000;
    }

    @Override
    public void retry(VolleyError volleyError) {

        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

    @Override
    public int b() {
        return 10000;
    }
}
