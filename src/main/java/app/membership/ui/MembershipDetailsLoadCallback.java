/*
 * Volley listener that fills the membership details screen from the details response. It hides the
 * progress bar. When status is true and result has an entry, it copies that entry's name, id,
 * status, price, renewal and purchase times into the text views, keeps the plan id on the activity
 * and saves the membership id through MiscUtils. A false status or an empty result leaves the
 * views unchanged.
 */
package app.membership.ui;

import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.membership_package.Membership_Details_Activity;

import android.util.Log;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipDetailsLoadCallback implements Response.Listener<String> {
    public final Membership_Details_Activity activity;

    public MembershipDetailsLoadCallback(Membership_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("hai", response);
        activity.progressBar.setVisibility(View.GONE);
        try {
            JSONObject responseObj = new JSONObject(response);

            // status is read with getBoolean, so it must be JSON true/false or the text
            // "true"/"false"; any other value throws JSONException, which is only printed.
            if (responseObj.getBoolean("status")) {
                JSONArray result = responseObj.getJSONArray("result");
                // Only the first entry is used; further entries are ignored.
                if (result.length() > 0) {
                    activity.memberView.setText(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_name"));
                    activity.memberIdText.setText(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_id"));
                    activity.statusView.setText(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_status"));
                    activity.priceView.setText(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_price"));
                    activity.renewView.setText(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_renewed_at"));
                    activity.purchaseView.setText(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_purchased_at"));
                    // membershipId on the activity receives membership_plan_id. membership_id goes
                    // only to the text view and to saveMembershipId.
                    activity.membershipId = responseObj.getJSONArray("result").getJSONObject(0).getString("membership_plan_id");
                    // Saved last: if an earlier key is missing, the JSONException stops here, so
                    // the views set before it keep their new text and no id is saved.
                    MiscUtils.saveMembershipId(responseObj.getJSONArray("result").getJSONObject(0).getString("membership_id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
