package app.course.network;

import com.fenleto.KB.business_package.User_Detail_Activity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Both getters return 10000. The error hook starts an empty thread and rethrows the error, so the
 * request is not retried.
 */
public class UserDetailRetryPolicy implements RetryPolicy
{

    public UserDetailRetryPolicy(User_Detail_Activity userDetailActivity)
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
