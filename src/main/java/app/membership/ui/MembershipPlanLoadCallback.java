package app.membership.ui;

import android.view.View;

import com.fenleto.KB.membership_package.Membership_Plan_Activity;

import android.util.Log;
import com.android.volley.Response;
import app.course.model.ReviewEntry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends each plan from the result array to the activity's list, then refreshes the adapter.
 */
public class MembershipPlanLoadCallback implements Response.Listener<String> {
    public final Membership_Plan_Activity activity;

    public MembershipPlanLoadCallback(Membership_Plan_Activity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(String response) {
        Log.d(" ", response);

        try {
            activity.progressBar.setVisibility(View.GONE);
            JSONObject jobj = new JSONObject(response);

            // Only a "true" status adds plans; anything else leaves the list as it was.
            if (jobj.getString("status").equalsIgnoreCase("true")) {
                JSONArray jarr = jobj.getJSONArray("result");
                for (int i = 0; i < jarr.length(); i++) {
                    String mem_type = jarr.getJSONObject(i).getString("membership_type");
                    String mem_id = jarr.getJSONObject(i).getString("membership_id");

                    // The key contains a space, not an underscore, and must match the server
                    // exactly.
                    JSONObject infoObj = jarr.getJSONObject(i).getJSONObject("membership info");

                    String name = infoObj.getString("membership_name");
                    String desc = infoObj.getString("membership_description");
                    String sub_id = infoObj.getString("membership_sub_id");
                    String price = infoObj.getString("membership_price");
                    String status = infoObj.getString("membership_status");

                    // Plans are appended without clearing, so a repeated load duplicates entries.
                    activity.plans.add(new ReviewEntry(mem_type, mem_id, name, desc, sub_id, price, status));
                }

                Membership_Plan_Activity.planAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
