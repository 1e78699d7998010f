/*
 * Click handler for one plan row's buy action in the plan screen's adapter. It needs a logged-in
 * user, read from the activity's prefs as a non-empty user_id, and shows a login message without
 * one. For a logged-in user whose plan has status "0", it opens BuyMembership with the package id
 * as pkgID; any other status shows the current-subscription message.
 */
package app.membership.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.membership_package.BuyMembership;
import com.fenleto.KB.membership_package.Membership_Plan_Activity;
import com.kbacademy.android.R;

public class PlanBuyClickListener implements View.OnClickListener {
    public final Membership_Plan_Activity.PlanAdapter owner;
    public final int position;
    /**
     * Captured when the listener is built, while the plan's status is read from owner.plans only
     * at click time.
     */
    public final String packageId;

    public PlanBuyClickListener(Membership_Plan_Activity.PlanAdapter owner, int position, String packageId) {
        this.owner = owner;
        this.position = position;
        this.packageId = packageId;
    }

    @Override public void onClick(View view) {
        // you have to redirect to purchase
        if (TextUtils.isEmpty(owner.planActivity.prefs.getString("user_id", ""))) {
            MiscUtils.showMessage(owner.planActivity.parentLayout,
                    owner.planActivity.getResources().getString(R.string.msg_pls_login));
        } else {
            // "0" is the only status that reaches the purchase screen; for example "1" shows
            // current_subscription instead.
            if (owner.plans.get(position).status.equalsIgnoreCase("0")) {
                Intent intent = new Intent(owner.context, BuyMembership.class);
                intent.putExtra("pkgID", packageId);
                owner.context.startActivity(intent);
                // Runs on the plan activity right after the launch so the enter and exit
                // animations apply to it.
                owner.planActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                MiscUtils.showMessage(owner.planActivity.parentLayout,
                        owner.planActivity.getResources().getString(R.string.current_subscription));
            }
        }
    }
}
