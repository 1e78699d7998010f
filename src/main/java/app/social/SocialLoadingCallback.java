/*
 * Progress hooks for the social-check request. onStart builds a full-screen, dimmed,
 * non-cancelable loading dialog tinted with the app's primary color and stores it on the owning
 * SocialLoginTask. The dialog is shown only when the device is online. onFinish dismisses that
 * dialog, so onStart must run first, since the dialog is created there.
 */
package app.social;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import app.misc.MiscUtils;

import com.kbacademy.android.R;

import app.api.ProgressListener;
import app.misc.ApiConfig;
import app.misc.NetworkReceiver;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SocialLoadingCallback implements ProgressListener {
    public final SocialLoginTask owner;

    @Override
    public void onStart() {
        owner.dialog=new Dialog(owner.context,android.R.style.Theme_Translucent_NoTitleBar);
        owner.dialog.setContentView(R.layout.social_loader_layout);
        MaterialProgressBar progressBar=(MaterialProgressBar)owner.dialog.findViewById(R.id.loading_progress);

        // From Lollipop on, the indeterminate tint list colors the spinner. Older releases tint
        // its drawable with a color filter, if it has one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        }else{
            if(progressBar.getIndeterminateDrawable()!=null)
                progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        progressBar.setVisibility(View.VISIBLE);
        owner.dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        owner.dialog.getWindow().getAttributes().dimAmount = 0.7F;
        owner.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        owner.dialog.setCancelable(false);

        // The connectivity result is stored on the owner. When offline, a message appears in the
        // flip view and the dialog is created but never shown.
        owner.connected = NetworkReceiver.isOnline();
        if(!owner.connected)//if no internet then show network error
            MiscUtils.showMessage(owner.flipView,owner.context.getResources().getString(R.string.err_no_internet));
        else
            owner.dialog.show();
    }
    public SocialLoadingCallback(SocialLoginTask owner){
        this.owner=owner;
    }
    @Override
    public void onFinish() {
        owner.dialog.dismiss();
    }
}
