package app.askquestion;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Timeout and retry values are both fixed at 10000.
 */
public class RetryTimeoutPolicy implements RetryPolicy {


    public RetryTimeoutPolicy(AskQuestionFragment askQuestionPage) {
    }


    @Override
    public int getCurrentTimeout() {
        return 10000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 10000;
    }

    /**
     * Starts a thread with an empty body and rethrows the error, so the request fails.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        throw error;
    }
}
