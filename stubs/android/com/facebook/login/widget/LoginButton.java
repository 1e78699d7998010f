// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// a button that, when clicked, hands the registered callbacks the signed-in account (set with
// AccessToken.setCurrentAccessToken), or reports a cancelled login when there is none.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(v -> logIn());
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * callbackManager is ignored; unlike the SDK, no login screen opens and a click calls the
     * callback directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (callback == null) return;
        if (token != null) callback.onSuccess(new LoginResult(token));
        else callback.onCancel();
    }
}
