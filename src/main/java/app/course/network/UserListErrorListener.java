/*
 * Handles a failed user-list request. It hides both spinners and, only when the activity is on its
 * first page, shows a retry snackbar.
 */
package app.course.network;

import com.android.volley.Response;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.business_package.User_List_Activity;
import com.kbacademy.android.R;

import com.android.volley.VolleyError;

public class UserListErrorListener implements Response.ErrorListener
{

    public final User_List_Activity activity;

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.bottomProgress.setVisibility(View.GONE);
        activity.loadingProgress.setVisibility(View.GONE);
        // The page is read from the activity when the error arrives. The success listener instead
        // keeps the page it was built with.
        if (activity.pageNo == 0)
        {
            MiscUtils.showMessage(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        }
    }

    public UserListErrorListener(User_List_Activity activity)
    {
        this.activity = activity;
    }
}
