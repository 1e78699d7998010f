/*
 * Volley error listener for the membership details load: it shows the VolleyError's message text
 * in a long toast over the details screen and changes nothing else on it.
 */
package app.membership.ui;

import android.widget.Toast;

import com.fenleto.KB.membership_package.Membership_Details_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MembershipDetailsErrorListener implements Response.ErrorListener {
    public final Membership_Details_Activity activity;

    public MembershipDetailsErrorListener(Membership_Details_Activity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
