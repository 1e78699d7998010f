package app.course.network;

import com.fenleto.KB.business_package.AddUsersActivity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Gives 10000 from both getters. Failures are not retried: retry rethrows the error, so the
 * request's error listener is reached.
 */
public class AddUserRetryPolicy implements RetryPolicy
{

    public AddUserRetryPolicy(AddUsersActivity addUsersActivity)
    {
    }

    @Override
    public int getCurrentTimeout()
    {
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
        throw error;
    }
}
