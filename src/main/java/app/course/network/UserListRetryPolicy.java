package app.course.network;

import com.fenleto.KB.business_package.User_List_Activity;

import d.a.b.r;
import d.a.b.u;

/**
 * Both getters return 10000. The thread started on error does nothing, so there is no retry logic.
 */
public class UserListRetryPolicy implements r
{

    public UserListRetryPolicy(User_List_Activity userListActivity)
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
