package app.membership.ui;

import com.fenleto.KB.membership_package.Membership_Details_Activity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retry policy with fixed 10000 values for both getters; the activity argument is ignored. retry
 * rethrows the error, so a failed request reaches its error listener.
 */
public class MembershipDetailsRetryPolicy implements RetryPolicy {
    public MembershipDetailsRetryPolicy(Membership_Details_Activity activity) {}

    @Override
    public int getCurrentTimeout() {
        return 10000;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        throw error;
    }

    @Override
    public int getCurrentRetryCount() {
        return 10000;
    }
}
