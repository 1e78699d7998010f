package app.course.network;

import com.fenleto.KB.business_package.User_List_Activity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Both getters return 10000. The thread started on error does nothing, and the error is rethrown, so
 * there is no retry.
 */
public class UserListRetryPolicy implements RetryPolicy
{

    public UserListRetryPolicy(User_List_Activity userListActivity)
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
