/*
 * Volley listener that turns the membership plan response into MembershipPlan entries. After
 * hiding the progress bar, it checks that status equals "true" ignoring case. It then appends one
 * plan per result entry, built from the entry's type and id plus the fields of its nested
 * "membership info" object, and finally tells the static planAdapter to redraw.
 */
package app.membership.ui;

import android.view.View;

import com.fenleto.KB.membership_package.Membership_Plan_Activity;

import android.util.Log;
import com.android.volley.Response;
import app.course.model.MembershipPlan;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembershipPlanLoadCallback implements Response.Listener<String> {
    public final Membership_Plan_Activity activity;

    public MembershipPlanLoadCallback(Membership_Plan_Activity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(String response) {
        Log.d(" ", response);

        try {
            activity.progressBar.setVisibility(View.GONE);
            JSONObject responseObj = new JSONObject(response);

            if (responseObj.getString("status").equalsIgnoreCase("true")) {
                JSONArray result = responseObj.getJSONArray("result");
                // Plans are appended rather than replaced, so a second response adds its plans
                // after those already in activity.plans.
                for (int i = 0; i < result.length(); i++) {
                    String membershipType = result.getJSONObject(i).getString("membership_type");
                    String membershipId = result.getJSONObject(i).getString("membership_id");

                    // The key contains a space and has to match the server's key exactly.
                    JSONObject infoObj = result.getJSONObject(i).getJSONObject("membership info");

                    String name = infoObj.getString("membership_name");
                    String description = infoObj.getString("membership_description");
                    String subId = infoObj.getString("membership_sub_id");
                    String price = infoObj.getString("membership_price");
                    String status = infoObj.getString("membership_status");

                    activity.plans.add(new MembershipPlan(membershipType, membershipId, name, description, subId, price, status));
                }

                Membership_Plan_Activity.planAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Any exception is only printed. A failure partway through, for example at the third
            // entry, leaves the first two plans in the list without the adapter being notified.
            e.printStackTrace();
        }
    }
}
