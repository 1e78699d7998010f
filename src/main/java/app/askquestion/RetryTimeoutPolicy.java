package app.askquestion;

import d.a.b.r;
import d.a.b.u;

/**
 * Timeout and retry values are both fixed at 10000.
 */
public class RetryTimeoutPolicy implements r {


    public RetryTimeoutPolicy(AskQuestionFragment askQuestionPage) {
    }


    @Override
    public int a() {
        return 10000;
    }

    @Override
    public int b() {
        return 10000;
    }

    /**
     * Starts a thread with an empty body and throws nothing.
     */
    @Override
    public void a(u error) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
}
