/*
 * Collects a new account's names, contact details, birth date, password and category, then
 * registers it. There are two paths: a REGISTER POST, or, when the "type" extra is anything but
 * "mail", a SocialRegistrationTask built from the same fields and the provider's extras. onCreate
 * binds the form, pre-fills it on the social path, wires the category dialog and buttons, and
 * starts loadCategories. That load fills the dialog whose row clicks set categoryId, so REGISTER
 * sends an empty categoryId if no row was picked. A successful REGISTER starts a session through
 * SigninActivity, and failures are shown through SigninActivity.showErrors.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dd.processbutton.iml.ActionProcessButton;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.screens.SignupDismissClickListener;
import app.social.SocialRegistrationTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*

Creates an account: the REGISTER form for e-mail sign-up ("type" "mail"), or the social
registration of a provider's user ("type" facebook, "google +" or twitter, with the profile in the
extras).

 */
public class SignupActivity extends Activity {

    public EditText firstNameField, lastNameField, userNameField, emailField, phoneField, dobField, passwordField;
    public TextView categoryField;
    public ActionProcessButton submitButton;
    public ScrollView scrollView;
    public Dialog signupDialog;
    /**
     * type chooses the path here and in submit. categoryId stays "" until a dialog row is clicked.
     */
    public String type, categoryId = "";
    /**
     * This list runs parallel to categoryNames: index i of one matches index i of the other, and a
     * dialog row's position indexes both.
     */
    public ArrayList<String> categoryIds = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getWindow().setStatusBarColor(ApiConfig.primaryColorFaded);
        findViewById(R.id.upper_layout).setBackgroundColor(ApiConfig.primaryColor);

        type = getIntent().getStringExtra("type");
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        firstNameField = (EditText) findViewById(R.id.first_name);
        lastNameField = (EditText) findViewById(R.id.last_name);
        userNameField = (EditText) findViewById(R.id.user_name);
        emailField = (EditText) findViewById(R.id.email);
        phoneField = (EditText) findViewById(R.id.phone);
        dobField = (EditText) findViewById(R.id.dob);
        passwordField = (EditText) findViewById(R.id.password);
        categoryField = (TextView) findViewById(R.id.category);
        submitButton = (ActionProcessButton) findViewById(R.id.btnSubmit);
        // In ENDLESS mode, setProgress(1) in onStart and setProgress(0) in onFinish switch the
        // button between its running and idle looks.
        submitButton.setMode(ActionProcessButton.Mode.ENDLESS);

        // On the social path the provider's profile pre-fills names and e-mail. The username,
        // phone, birth date and password fields are never read on that path.
        if (!"mail".equalsIgnoreCase(type)) {
            firstNameField.setText(getIntent().getStringExtra("first_name"));
            lastNameField.setText(getIntent().getStringExtra("last_name"));
            emailField.setText(getIntent().getStringExtra("email"));
        }

        signupDialog = new Dialog(this);
        signupDialog.setContentView(R.layout.categories_dialog);
        signupDialog.findViewById(R.id.close).setOnClickListener(new SignupDismissClickListener(this));
        categoryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupDialog.show();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Categories load only once per onCreate. Until the reply arrives, the dialog's list has
        // no adapter.
        loadCategories();
    }

    /** Fills the category dialog from CATEGORIES_LIST; picking a row sets the category. */
    public void loadCategories() {
        // Any failure message from this request is shown against scrollView.
        CourseRequest request = new ApiRequest("CATEGORIES_LIST", "");
        request.view = scrollView;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The status is compared as text, ignoring case. Any other status leaves the
                    // lists and dialog empty and shows nothing.
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        // "result" is read with getString and parsed again, so it works both when
                        // the server sends an array and when it sends the array as a string.
                        JSONArray list = new JSONArray(obj.getString("result"));
                        for (int i = 0; i < list.length(); i++) {
                            categoryIds.add(list.getJSONObject(i).getString("id"));
                            // Names are trimmed for display, but ids are stored as received.
                            categoryNames.add(list.getJSONObject(i).getString("name").trim());
                        }
                        ListView listView = (ListView) signupDialog.findViewById(R.id.category_list);
                        listView.setAdapter(new ArrayAdapter<>(SignupActivity.this, android.R.layout.simple_list_item_1, categoryNames));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // One position reads both lists: row 2 gives categoryIds[2] as the
                                // id and categoryNames[2] as the label.
                                categoryId = categoryIds.get(position);
                                categoryField.setText(categoryNames.get(position));
                                signupDialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the dialog stays without rows.
                    e.printStackTrace();
                }
            }

            // A failed category load is ignored. The category field still opens an empty dialog.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Checks the required fields, locks the button, then registers through the social task or
     * through REGISTER, depending on type.
     */
    public void submit() {
        String first = firstNameField.getText().toString().trim();
        String last = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // Only first name, last name and e-mail are checked here. The other fields are left for
        // the server to reject through its "errors" reply.
        if (first.isEmpty() || last.isEmpty() || email.isEmpty()) {
            MiscUtils.showMessage(scrollView, getResources().getString(R.string.err_msg_fields));
            return;
        }
        // Disabling blocks a second submit while one runs. On REGISTER, onFinish enables the
        // button again. The social path hands the button to SocialRegistrationTask and does not
        // enable it here.
        submitButton.setEnabled(false);
        if (!"mail".equalsIgnoreCase(type)) {
            // Twitter passes the social id a second time, parsed with Long.valueOf, where the
            // other providers pass the "token" extra. A non-numeric id throws
            // NumberFormatException. "google+" is rewritten to "google +", so both spellings reach
            // the task the same way.
            if (type.equalsIgnoreCase("twitter"))
                new SocialRegistrationTask(this, first, last, email, getIntent().getStringExtra("social_id"), getIntent().getStringExtra("image"), submitButton, Long.valueOf(getIntent().getStringExtra("social_id")), type, scrollView);
            else
                new SocialRegistrationTask(this, first, last, email, getIntent().getStringExtra("social_id"), getIntent().getStringExtra("image"), submitButton, getIntent().getStringExtra("token"), type.equalsIgnoreCase("google+") ? "google +" : type, scrollView);
            // The social path ends here and never sends REGISTER.
            return;
        }
        // The password is sent untrimmed, so leading and trailing spaces count; every other field
        // is trimmed.
        CourseRequest register = new ApiRequest("REGISTER", first, last, userNameField.getText().toString().trim(), email,
                passwordField.getText().toString(), this, dobField.getText().toString().trim(), phoneField.getText().toString().trim(), categoryId);
        // method, view and progressListener must be set before sendRequest, because the request is
        // built and queued in that call.
        register.method = Request.Method.POST;
        register.view = scrollView;
        register.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                submitButton.setProgress(1);
            }

            @Override
            public void onFinish() {
                submitButton.setProgress(0);
                submitButton.setEnabled(true);
            }
        };
        register.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        // The parsed "result" object is the new account that
                        // SigninActivity.startSession signs in with.
                        SigninActivity.startSession(SignupActivity.this, new JSONObject(obj.getString("result")));
                    } else {
                        // With a non-true status, the server's "errors" text is shown in a message
                        // on scrollView.
                        SigninActivity.showErrors(scrollView, obj.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network and HTTP failures go to the VolleyError overload of showErrors.
                SigninActivity.showErrors(scrollView, error);
            }
        });
    }
}
