/*
 * Checks the e-mail and password fields, posts LOGIN, and on success hands the user object to
 * startSession, which saves it in the session preferences and replaces the task with HomeActivity.
 * Failures go through the two showErrors overloads. An HTTP error body is decoded with its
 * declared charset and its errors array is shown entry by entry, while a failure with no response
 * shows a network error. startSession and showErrors are static and take the activity or anchor
 * view as arguments.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.misc.ApiConfig;
import app.misc.MiscUtils;

import java.io.UnsupportedEncodingException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*

Signs a user in with e-mail and password.

 */
public class SigninActivity extends Activity {

    public EditText emailField, passwordField;
    public TextView signinButton, forgotPassword;
    public RelativeLayout rootLayout;
    public MaterialProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        getWindow().setStatusBarColor(ApiConfig.primaryColorFaded);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        findViewById(R.id.upper_layout).setBackgroundColor(ApiConfig.primaryColor);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        signinButton = (TextView) findViewById(R.id.signin_btn);
        forgotPassword = (TextView) findViewById(R.id.forgot_pwd);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress);
        signinButton.setBackgroundColor(ApiConfig.highlightColor);

        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed; the password is sent exactly as typed, spaces
                // included.
                String email = emailField.getText().toString().trim();
                String password = passwordField.getText().toString();
                // The checks run in order, so each tap shows at most one message, and no request
                // is sent until both fields are filled.
                if (email.isEmpty()) {
                    MiscUtils.showMessage(rootLayout, getResources().getString(R.string.err_msg_email_value));
                } else if (password.isEmpty()) {
                    MiscUtils.showMessage(rootLayout, getResources().getString(R.string.err_msg_password));
                } else {
                    signIn(email, password);
                }
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SigninActivity.this, Forgot_Password.class));
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends LOGIN; on status "true" stores the session like a social sign-in and opens the home
     * screen in a new task. Otherwise each entry of "errors" is shown.
     */
    public void signIn(String email, String password) {
        // The arguments are the action, the e-mail, the password and this activity.
        CourseRequest login = new ApiRequest("LOGIN", email, password, this);
        login.method = Request.Method.POST;
        login.view = rootLayout;
        login.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };
        login.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        // getString on a nested object returns its JSON text, so this parses
                        // whether the server sends result as an object or as a JSON string.
                        startSession(SigninActivity.this, new JSONObject(obj.getString("result")));
                    } else {
                        // Any status other than "true" passes the raw errors value to the string
                        // overload.
                        showErrors(rootLayout, obj.getString("errors"));
                    }
                } catch (JSONException e) {
                    // A missing status, result or errors key ends here and shows nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Failed requests go to the VolleyError overload, which tells an HTTP error body
                // from a missing response.
                showErrors(rootLayout, error);
            }
        });
    }

    /** Stores the signed-in user's session like a social sign-in and opens home in a new task. */
    public static void startSession(Activity activity, JSONObject user) throws JSONException {
        SharedPreferences.Editor editor = App.getSession().getPreferences().edit();
        // user_id is the key that EnrolledCourseDetailActivity and QuizResultsActivity read back.
        editor.putString("user_id", user.getString("id"));
        editor.putString("email", user.getString("email"));
        editor.putString("userName", user.getString("username"));
        editor.putString("IMAGE_URL", user.getString("user_image"));
        // commit writes synchronously, so the values are stored before the home screen starts.
        editor.commit();
        // The token is stored through AppPreferences, separately from the editor above.
        App.getSession().setAccessToken(user.getString("access_token"));
        Intent intent = new Intent(activity, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so back from home does not
        // return to the sign-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
        activity.finish();
    }

    /** Shows the errors of an HTTP error answer, or the network error when there is no answer. */
    public static void showErrors(View anchor, VolleyError error) {
        // networkResponse is null when no HTTP answer arrived, for example on a timeout or with no
        // connection.
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            MiscUtils.showMessage(anchor, anchor.getResources().getString(R.string.network_error));
            return;
        }
        try {
            // parseCharset uses the charset from the Content-Type header and falls back to utf-8
            // when none is named.
            showErrors(anchor, new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"))).getString("errors"));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not JSON, or that has no errors key, shows nothing.
            e.printStackTrace();
        }
    }

    /** Shows each error; an entry may be a message or an array holding one. */
    public static void showErrors(View anchor, String errors) throws JSONException {
        // errors must be JSON array text. For example, ["Bad e-mail", ["Wrong password"]] shows
        // "Bad e-mail" and then "Wrong password".
        JSONArray list = new JSONArray(errors);
        for (int i = 0; i < list.length(); i++) {
            JSONArray inner = list.optJSONArray(i);
            // For a nested array only its first element is shown, and one message is sent per
            // entry, in order.
            MiscUtils.showMessage(anchor, inner != null ? inner.getString(0) : list.getString(i));
        }
    }
}
