package app.course.network;

import android.view.View;

import b.w.y;

import com.fenleto.KB.business_package.User_List_Activity;
import com.kbacademy.android.R;

import d.a.b.u;

/**
 * Network failure for the user list. The retry prompt depends on the activity's pageNo, not on the
 * page this request was made for.
 */
public class UserListErrorListener implements d.a.b.p.a_2
{

    public final User_List_Activity activity;

    @Override
    public void a(u error)
    {
        activity.bottomProgress.setVisibility(View.GONE);
        activity.loadingProgress.setVisibility(View.GONE);
        if (activity.pageNo == 0)
        {
            y.a(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        }
    }

    public UserListErrorListener(User_List_Activity activity)
    {
        this.activity = activity;
    }
}
