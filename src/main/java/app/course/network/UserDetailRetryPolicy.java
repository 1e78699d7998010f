package app.course.network;

import com.fenleto.KB.business_package.User_Detail_Activity;

import d.a.b.r;
import d.a.b.u;

/**
 * Both getters return 10000. The error hook starts an empty thread, so it has no effect on
 * retries.
 */
public class UserDetailRetryPolicy implements r
{

    public UserDetailRetryPolicy(User_Detail_Activity userDetailActivity)
    {
    }

    @Override
    public int a()
    {
        return 10000;
    }

    @Override
    public int b()
    {
        return 10000;
    }

    @Override
    public void a(u error)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }).start();
    }
}
