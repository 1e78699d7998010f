/*
 * Handles the server's reply to adding an announcement. On a network error it shows a retry
 * message on the fragment's toolbar. On success it hides the empty-list text and parses the JSON.
 * When "status" equals "true" in any letter case, it reloads the announcements for the stored
 * course id and shows a confirmation.
 */
package app.course;

import android.view.View;

import com.fenleto.KB.App;
import com.kbacademy.android.R;
import com.android.volley.VolleyError;

import app.api.CourseCallback;
import app.misc.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementAddCallback implements CourseCallback {

    public final AnnouncementsFragment fragment;
    public final String courseId;

    public AnnouncementAddCallback(AnnouncementsFragment fragment, String courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(R.string.pls_try,fragment.toolbar);
    }

    @Override
    public void onSuccess(String responseString) {
        // The empty text is hidden before parsing, so it stays hidden even when the status is not
        // "true" or the JSON cannot be read.
        fragment.emptyText.setVisibility(View.GONE);
        try {
            JSONObject jsonResponse = new JSONObject(responseString);
            String status = jsonResponse.getString("status");

            // Any status other than "true" is ignored without a message, and the list is not
            // reloaded.
            if (status.equalsIgnoreCase("true")) {
                fragment.loadAnnouncements(courseId);
                MiscUtils.showMessage(fragment.toolbar, App.getInstance().getResources().getString(R.string.announcement_added));
            }
        } catch (JSONException e) {
            // A malformed reply or a missing "status" key ends here with only a stack trace and no
            // message to the user.
            e.printStackTrace();
        }
    }
}
