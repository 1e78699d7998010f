/*
 * Handles a failed load of a user's assigned courses. It hides both spinners and, only on the
 * first page, shows a retry message in a snackbar.
 */
package app.course.network;

import com.android.volley.Response;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.business_package.User_Detail_Activity;
import com.kbacademy.android.R;

import com.android.volley.VolleyError;

public class UserDetailErrorListener implements Response.ErrorListener
{

    public final User_Detail_Activity activity;

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        // Later pages fail quietly, so the courses already shown stay on screen without any
        // message.
        if (activity.currentPage == 0)
        {
            MiscUtils.showMessage(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        }
    }

    public UserDetailErrorListener(User_Detail_Activity activity)
    {
        this.activity = activity;
    }
}
