/*
 * Handles a tap on a package card's payment button. With a stored user id it opens the purchase
 * screen and passes the package id as the pkgID extra; otherwise it shows a login prompt in the
 * adapter's container layout.
 */
package app.ui.packages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.business_package.BuyBusinessPackage;
import com.kbacademy.android.R;

public class PackageClickListener implements View.OnClickListener {
    public final PackageAdapter adapter;
    public final String packageId;

    public PackageClickListener(PackageAdapter packageAdapter, String packageId) {
        this.adapter = packageAdapter;
        this.packageId = packageId;
    }

    @Override
    public void onClick(View view) {
        // Only a logged-in user can buy a package
        if (!"".equals(this.adapter.preferences.getString("user_id", ""))) {
            Intent intent = new Intent(this.adapter.context, BuyBusinessPackage.class);
            intent.putExtra("pkgID", this.packageId);
            this.adapter.context.startActivity(intent);
            ((Activity) this.adapter.context).overridePendingTransition(R.anim.enter, R.anim.exit);
            return;
        }
        MiscUtils.showMessage(this.adapter.containerLayout, this.adapter.context.getResources().getString(R.string.msg_pls_login));
    }
}
