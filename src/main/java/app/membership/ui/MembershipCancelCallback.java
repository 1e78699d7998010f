/*
 * Volley listener for a membership cancel request sent from the membership details screen. It
 * hides the screen's progress bar first. When the status string equals "true" ignoring case, it
 * starts the home screen in a fresh task, stores "0" as the membership id and finishes the details
 * screen. Other statuses, or a body that is not valid JSON, leave the screen as it is.
 */
package app.membership.ui;

import android.content.Intent;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.activity.HomeActivity;
import com.fenleto.KB.membership_package.Membership_Details_Activity;
import com.kbacademy.android.R;

import android.util.Log;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipCancelCallback implements Response.Listener<String> {
    public final Membership_Details_Activity activity;

    public MembershipCancelCallback(Membership_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("hai", response);
        activity.progressBar.setVisibility(View.GONE);

        try {
            JSONObject jsonResponse = new JSONObject(response);
            String stat = jsonResponse.getString("status");
            if (stat.equalsIgnoreCase("true")) {
                // NEW_TASK together with CLEAR_TASK removes every activity in the existing task,
                // so Back cannot return to the details screen.
                activity.startActivity(new Intent(activity, HomeActivity.class).
                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                // Stores "0" through saveMembershipId, the same call that the details load uses with the
                // membership id.
                MiscUtils.saveMembershipId("0");
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
