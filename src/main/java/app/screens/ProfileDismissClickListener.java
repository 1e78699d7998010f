/*
 * Click handler that closes the profile screen's categories dialog, reaching it through the
 * activity passed to the constructor.
 */
package app.screens;

import android.view.View;

import com.fenleto.KB.activity.ViewProfileActivity;

public class ProfileDismissClickListener implements View.OnClickListener{
    public final ViewProfileActivity activity;

    public ProfileDismissClickListener(ViewProfileActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.categoriesDialog.dismiss();
    }
}
