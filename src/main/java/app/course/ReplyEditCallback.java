/*
 * Handles the server's answer to a reply-edit request for the discussion fragment: a network error
 * shows a try-again message on the fragment's rootLayout, and a success body whose status is
 * "true" shows a reply-edited message there.
 */
package app.course;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.CourseCallback;
import app.misc.MiscUtils;
import android.util.Log;
import com.android.volley.VolleyError;

public class ReplyEditCallback implements CourseCallback {
    public final EnrolledCourseDiscussionFragment fragment;

    public ReplyEditCallback(EnrolledCourseDiscussionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(R.string.pls_try, fragment.rootLayout);
    }

    @Override
    public void onSuccess(String response) {
        Log.d("is", response);
        try {
            JSONObject mainObjResult = new JSONObject(response);
            String status = mainObjResult.getString("status");
            // Status is read as a string and compared ignoring case, so "true" and "TRUE" both
            // count; any other value shows nothing.
            if (status.equalsIgnoreCase("true")) {
                MiscUtils.showMessage(fragment.rootLayout,
                        App.getInstance().getResources().getString(R.string.reply_edited));
            }
        } catch (JSONException e) {
            // A body that is not JSON or has no status key only prints the stack trace, and the
            // user sees no message.
            e.printStackTrace();
        }
    }
}
