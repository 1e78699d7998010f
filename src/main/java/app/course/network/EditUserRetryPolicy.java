package app.course.network;

import com.fenleto.KB.business_package.AddUsersActivity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Returns 10000 from both getters. On error it starts a thread with no work and rethrows the
 * error, so nothing is retried.
 */
public class EditUserRetryPolicy implements RetryPolicy
{

    /**
     * The activity argument is ignored.
     */
    public EditUserRetryPolicy(AddUsersActivity addUsersActivity)
    {
    }

    @Override
    public int getCurrentTimeout()
    {
        // Volley reads this as milliseconds, so each attempt waits up to 10 seconds.
        return 10000;
    }

    @Override
    public int getCurrentRetryCount()
    {
        return 10000;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }).start();
        // Rethrowing makes Volley give up and deliver the error, whatever the retry count says.
        throw error;
    }
}
