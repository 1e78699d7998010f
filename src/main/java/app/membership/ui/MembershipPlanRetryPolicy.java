/*
 * RetryPolicy for the membership plan request. Because retry always throws the error back, Volley
 * never retries and the failure goes straight to the request's error listener.
 */
package app.membership.ui;

import com.fenleto.KB.membership_package.Membership_Plan_Activity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retry policy with fixed 10000 values that rethrows the error; the activity argument is ignored.
 */
public class MembershipPlanRetryPolicy implements RetryPolicy {
    public MembershipPlanRetryPolicy(Membership_Plan_Activity activity) {}

    @Override
    public int getCurrentTimeout() {
        // Volley reads this as milliseconds, so the attempt may wait up to ten seconds.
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
