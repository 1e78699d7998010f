package app.course.network;

import android.view.View;

import b.w.y;

import com.fenleto.KB.business_package.User_Detail_Activity;
import com.kbacademy.android.R;

import d.a.b.u;

/**
 * Network failure for the course list. It hides both loaders and shows a retry prompt only on page
 * 0.
 */
public class UserDetailErrorListener implements d.a.b.p.a_2
{

    public final User_Detail_Activity activity;

    @Override
    public void a(u error)
    {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        if (activity.page == 0)
        {
            y.a(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        }
    }

    public UserDetailErrorListener(User_Detail_Activity activity)
    {
        this.activity = activity;
    }
}
