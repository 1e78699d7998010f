package app.course.network;

import com.fenleto.KB.business_package.AddUsersActivity;

import d.a.b.r;
import d.a.b.u;

/**
 * Returns 10000 from both getters. On error it starts a thread with no work, so nothing is
 * retried.
 */
public class AddUsersRetryPolicy implements r
{

    public AddUsersRetryPolicy(AddUsersActivity addUsersActivity)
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
