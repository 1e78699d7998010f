/*
 * Lets a user ask the server to email a password reset link for the address typed into the email
 * field. onCreate binds the views, colours them from the values held in ApiConfig and wires the
 * buttons. The reset button sends the field's text to requestPasswordReset only when the text is
 * not empty. That method posts a FORGOT_PWD request and shows the progress bar while it runs. It
 * then either shows the success message and closes the screen, or shows the server's error
 * messages in rootLayout.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.api.CourseRequest;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.ProgressListener;

import java.io.UnsupportedEncodingException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*

Notify the user the page to change the password

 */
public class Forgot_Password extends Activity {

    /**
     * These views are bound in onCreate and must be set before requestPasswordReset runs, because
     * its callbacks write to progressBar and rootLayout.
     */
    public TextView emailField, headingText, resetButton;
    public ImageView backButton, closeButton;
    public Typeface typeface;
    public RelativeLayout rootLayout, upperLayout;
    public MaterialProgressBar progressBar;

    /**
     * Sends the email as a FORGOT_PWD POST. A success body whose status is "true" shows the
     * reset-link message and finishes after 2.5 s, and any other status shows the body's errors. A
     * server error with a body shows the errors it carries, and every other failure shows nothing.
     */
    public void requestPasswordReset(String email) {
        CourseRequest forgotRequest = new ApiRequest("FORGOT_PWD", email);
        forgotRequest.method = Request.Method.POST;
        // The listener shows the progress bar when the request starts and hides it when the
        // request ends, so the user can see that a request is pending.
        forgotRequest.progressListener =
                new ProgressListener() {
                    @Override
                    public void onStart() {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        progressBar.setVisibility(View.GONE);
                    }
                };
        forgotRequest.sendRequest(
                Forgot_Password.this, App.getInstance().getRequestQueue(), new CourseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("is", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // Status is compared as text, ignoring case, so "true" and "TRUE" both
                            // count as success. A missing status or errors key throws a
                            // JSONException, which is only logged, so the user sees no message.
                            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                String message = getResources().getString(R.string.forgot_pwd_reset_link);
                                MiscUtils.showMessage(rootLayout, message);
                                // The 2500 ms delay leaves the reset-link message on screen before
                                // the activity closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2500L);

                            } else {
                                // In a success body, errors is a flat array of strings and each
                                // one is shown in turn. For example, ["Unknown email","Try again"]
                                // shows two messages.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("errors"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String error = jsonArray.getString(i);
                                    MiscUtils.showMessage(rootLayout, error);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                        NetworkResponse networkResponse = error.networkResponse;
                        // Only server errors that carry a response body are parsed. Every other
                        // failure ends without any message to the user.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                // Decodes the body with the charset named in the response headers,
                                // or with utf-8 when the headers name none.
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                JSONObject jsonObject = new JSONObject(res);

                                // Only a status of "false" leads to messages. Any other status
                                // ends silently.
                                if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("errors"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Here each entry in errors is itself an array, and only
                                        // its first string is shown. For example, [["Email not
                                        // found"],["A","B"]] shows "Email not found" and then "A".
                                        String message = jsonArray.getJSONArray(i).getString(0);
                                        MiscUtils.showMessage(rootLayout, message);
                                    }
                                }
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                e2.printStackTrace();
                            }
                        }

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);
        // The font is loaded from the app assets and then applied to the button, the heading and
        // the email field.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        Window window = this.getWindow();
        // The status bar colour can only be set on API 21 and above, so older devices keep the
        // default colour.
        if (android.os.Build.VERSION.SDK_INT >=           android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        emailField = (TextView) findViewById(R.id.email);
        resetButton = (TextView) findViewById(R.id.reset_pwd);
        resetButton.setBackgroundColor(ApiConfig.highlightColor);
        closeButton = (ImageView) findViewById(R.id.close);
        headingText = (TextView) findViewById(R.id.heading1);
        backButton = (ImageView) findViewById(R.id.back_btn);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress);
        // API 21 and above tint the spinner through a tint list. Older versions put a colour
        // filter on the indeterminate drawable, and skip it when there is no drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));

        } else {
            if (progressBar.getIndeterminateDrawable() != null)
                progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }

        resetButton.setTypeface(typeface);
        headingText.setTypeface(typeface);
        emailField.setTypeface(typeface);

        upperLayout = (RelativeLayout) findViewById(R.id.upper_layout);
        upperLayout.setBackgroundColor(ApiConfig.primaryColor);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same enter and exit animations as onBackPressed, so both ways out of
                // the screen look the same.
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the keyboard's Done action to the field before its text is read.
                emailField.onEditorAction(EditorInfo.IME_ACTION_DONE);

                // Only an empty field is rejected. Text made only of spaces passes this check and
                // is sent unchanged.
                if (emailField.getText().toString().isEmpty())
                    MiscUtils.showMessage(rootLayout, getResources().getString(R.string.err_msg_email_value));
                else {
                    String email = emailField.getText().toString();
                    requestPasswordReset(email);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button finishes without the custom transition that the back button and
                // the Back key use.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

}
