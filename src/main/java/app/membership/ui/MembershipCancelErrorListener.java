/*
 * Volley error listener for the membership cancel request: it shows the VolleyError's message text
 * in a long toast over the details screen and changes nothing else on it.
 */
package app.membership.ui;

import android.widget.Toast;

import com.fenleto.KB.membership_package.Membership_Details_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MembershipCancelErrorListener implements Response.ErrorListener {
    public final Membership_Details_Activity activity;

    public MembershipCancelErrorListener(Membership_Details_Activity activity) {
        this.activity=activity;
    }

    @Override public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
