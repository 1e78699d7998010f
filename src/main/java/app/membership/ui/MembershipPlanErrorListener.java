/*
 * Volley error listener for the membership plan request. It ignores the error's details and shows
 * the try-again string in a short toast, placed with CENTER_HORIZONTAL gravity and offset 20
 * pixels across and 30 down.
 */
package app.membership.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.fenleto.KB.membership_package.Membership_Plan_Activity;
import com.kbacademy.android.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MembershipPlanErrorListener implements Response.ErrorListener {
    public final Membership_Plan_Activity activity;

    public MembershipPlanErrorListener(Membership_Plan_Activity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(VolleyError error) {
        Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.pls_try),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 30);
        toast.show();
    }
}
