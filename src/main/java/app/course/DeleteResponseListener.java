package app.course;

import android.view.View;
import android.util.Log;

import com.fenleto.KB.App;
import com.kbacademy.android.R;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.CourseCallback;
import app.misc.MiscUtils;

/**
 * Handles the delete reply. The row was already removed locally, so success only hides the
 * progress bar and shows a message; a refusal or an error reloads the list from the server.
 */
public class DeleteResponseListener implements CourseCallback {
    public final AnnouncementsFragment fragment;

    public DeleteResponseListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String is) {
        Log.d("is", is);
        try {
            JSONObject jsonObject = new JSONObject(is);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("true")) {

                fragment.deleteProgress.setVisibility(View.GONE);
                MiscUtils.showMessage(fragment.toolbar, App.getInstance().getResources().getString(R.string.delete_success));
                // Refreshes the list after the local removal.
                fragment.adapter.notifyDataSetChanged();
            } else {
                onError(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(R.string.pls_try, fragment.toolbar);
        fragment.loadAnnouncements(fragment.courseId);
    }
}
