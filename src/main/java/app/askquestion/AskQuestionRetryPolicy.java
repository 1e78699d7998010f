package app.askquestion;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Both getCurrentTimeout() and getCurrentRetryCount() return 10000; retry starts a thread that does nothing and rethrows the
 * error, so a failed request reaches its error listener.
 */
public class AskQuestionRetryPolicy implements RetryPolicy {
    public AskQuestionRetryPolicy(AskQuestionFragment askQuestionFragment) {
    }

    @Override
    public int getCurrentTimeout() {
        return 10000;
    }

    @Override
    public void retry(VolleyError volleyError) throws VolleyError {

        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
        throw volleyError;
    }

    @Override
    public int getCurrentRetryCount() {
        return 10000;
    }
}
