/*
 * Handles the reply to editing an announcement. A network error shows a retry message on the
 * fragment's toolbar. A JSON reply whose "status" is "true" in any case shows a confirmation.
 * Unlike the add callback, it does not reload the announcement list.
 */
package app.course;

import com.fenleto.KB.App;
import com.kbacademy.android.R;
import com.android.volley.VolleyError;

import app.api.CourseCallback;
import app.misc.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementEditCallback implements CourseCallback {

    public final AnnouncementsFragment fragment;

    public AnnouncementEditCallback(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(R.string.pls_try, fragment.toolbar);
    }

    @Override
    public void onSuccess(String responseString) {
        try {

            JSONObject jsonResponse = new JSONObject(responseString);
            String status = jsonResponse.getString("status");
            // Any other status value is dropped silently, and a JSONException is only printed.
            if (status.equalsIgnoreCase("true")) {
                MiscUtils.showMessage(fragment.toolbar, App.getInstance().getResources().getString(R.string.announcement_edited));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
