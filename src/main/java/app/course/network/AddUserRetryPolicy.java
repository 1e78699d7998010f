package app.course.network;

import com.fenleto.KB.business_package.AddUsersActivity;

import d.a.b.r;
import d.a.b.u;

/**
 * Gives 10000 from both getters. Failures are not retried here, because the thread started on
 * error does nothing.
 */
public class AddUserRetryPolicy implements r
{

    public AddUserRetryPolicy(AddUsersActivity addUsersActivity)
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
