/*
 * Click handler that closes the sign-up screen's dialog, reaching it through the activity passed
 * to the constructor.
 */
package app.screens;

import android.view.View;

import com.fenleto.KB.activity.SignupActivity;

public class SignupDismissClickListener implements View.OnClickListener{
    public final SignupActivity activity;

    public SignupDismissClickListener(SignupActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.signupDialog.dismiss();
    }
}
