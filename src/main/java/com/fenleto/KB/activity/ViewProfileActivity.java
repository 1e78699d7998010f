/*
 * Shows and edits the signed-in user's account: profile fields, password, e-mail and account
 * deletion. onCreate binds the form, wires each action button to build an ApiRequest for the
 * session's user id, and passes every request to send. send is the single path for all traffic: it
 * chooses the HTTP method, drives the progress bar and branches on the reply by action. Loading is
 * chained: CATEGORIES_LIST first, then GET_PROFILE from its success branch, so showProfile can map
 * the stored category id to a name. categoryId is shared by showProfile, the dialog's row clicks
 * and the UPDATE_PROFILE request.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.screens.ProfileDismissClickListener;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*

The signed-in user's profile and account settings: profile details, password, e-mail and
deleting the account.

 */
public class ViewProfileActivity extends Activity {

    public EditText firstNameField, lastNameField, userNameField, phoneField, dobField;
    public EditText currentPasswordField, newPasswordField, confirmPasswordField, newEmailField, emailPasswordField;
    public TextView emailText, categoryField;
    public RelativeLayout rootLayout;
    public MaterialProgressBar progressBar;
    public Dialog categoriesDialog;
    /**
     * userId is read once in onCreate and used by every request. categoryId starts as "", is set
     * by showProfile or a dialog row, and is sent with UPDATE_PROFILE.
     */
    public String userId, categoryId = "";
    /**
     * This list runs parallel to categoryNames by index. Both are refilled together in
     * showCategories and read by position.
     */
    public ArrayList<String> categoryIds = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        getWindow().setStatusBarColor(ApiConfig.primaryColorFaded);
        findViewById(R.id.upper_layout).setBackgroundColor(ApiConfig.primaryColor);
        userId = App.getSession().getUserId();

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress);
        emailText = (TextView) findViewById(R.id.email_txt);
        firstNameField = (EditText) findViewById(R.id.first_name);
        lastNameField = (EditText) findViewById(R.id.last_name);
        userNameField = (EditText) findViewById(R.id.user_name);
        phoneField = (EditText) findViewById(R.id.phone);
        dobField = (EditText) findViewById(R.id.dob);
        categoryField = (TextView) findViewById(R.id.category);
        currentPasswordField = (EditText) findViewById(R.id.current_password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        newEmailField = (EditText) findViewById(R.id.new_email);
        emailPasswordField = (EditText) findViewById(R.id.email_password);
        // The four action buttons get the configured highlight color.
        for (int id : new int[]{R.id.update_btn, R.id.change_pwd_btn, R.id.change_email_btn, R.id.delete_btn})
            findViewById(id).setBackgroundColor(ApiConfig.highlightColor);

        categoriesDialog = new Dialog(this);
        categoriesDialog.setContentView(R.layout.categories_dialog);
        categoriesDialog.findViewById(R.id.close).setOnClickListener(new ProfileDismissClickListener(this));
        categoryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoriesDialog.show();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(new ApiRequest("UPDATE_PROFILE", userId, firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(),
                        userNameField.getText().toString().trim(), "0", "0", dobField.getText().toString().trim(), phoneField.getText().toString().trim(), categoryId));
            }
        });
        findViewById(R.id.change_pwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password fields are sent exactly as typed. This code does not compare the new
                // password with its confirmation.
                send(new ApiRequest("CHANGE_PWD", userId, currentPasswordField.getText().toString(), newPasswordField.getText().toString(), confirmPasswordField.getText().toString()));
            }
        });
        findViewById(R.id.change_email_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(new ApiRequest("CHANGE_EMAIL", userId, newEmailField.getText().toString().trim(), emailPasswordField.getText().toString()));
            }
        });
        findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent on the first click, without a confirmation step.
                send(new ApiRequest("DELETE_ACCOUNT", userId));
            }
        });
        // Categories are requested first. Only their successful reply sends GET_PROFILE, so a
        // failed category load also leaves the profile unloaded.
        send(new ApiRequest("CATEGORIES_LIST", userId));
    }

    /**
     * Sends one profile request (method POST, except the two reads) and handles its answer by
     * action: the reads fill the form, an update or change shows the server's message, a deleted
     * account ends the session and returns to the start screen.
     */
    public void send(final ApiRequest request) {
        // The action is copied into a final local so the callback below can branch on it after the
        // reply.
        final String action = request.action;
        CourseRequest courseRequest = request;
        // All updates, changes and the delete are POSTed. The two reads keep CourseRequest's
        // default method.
        if (!action.equals("GET_PROFILE") && !action.equals("CATEGORIES_LIST"))
            courseRequest.method = Request.Method.POST;
        courseRequest.view = rootLayout;
        courseRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };
        courseRequest.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A non-true status shows the server's "errors" text for any action and stops
                    // the chain: no reload follows.
                    if (!obj.getString("status").equalsIgnoreCase("true")) {
                        SigninActivity.showErrors(rootLayout, obj.getString("errors"));
                    } else if (action.equals("CATEGORIES_LIST")) {
                        showCategories(new JSONArray(obj.getString("result")));
                        // The profile is fetched only after the category lists are filled, so
                        // showProfile's lookup finds the name.
                        send(new ApiRequest("GET_PROFILE", userId));
                    } else if (action.equals("GET_PROFILE")) {
                        showProfile(new JSONObject(obj.getString("result")));
                    } else if (action.equals("DELETE_ACCOUNT")) {
                        // The session is cleared before leaving. NEW_TASK with CLEAR_TASK empties
                        // the back stack, so Back cannot return to this screen; "page" = "logout"
                        // tells StartupActivity why it was opened.
                        App.getSession().clearSession();
                        Intent intent = new Intent(ViewProfileActivity.this, StartupActivity.class);
                        intent.putExtra("page", "logout");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // The stored e-mail and username are read from the fields when the reply
                        // arrives, not when the request was sent. commit writes them to the
                        // preferences at once.
                        if (action.equals("CHANGE_EMAIL"))
                            App.getSession().getPreferences().edit().putString("email", newEmailField.getText().toString().trim()).commit();
                        if (action.equals("UPDATE_PROFILE"))
                            App.getSession().getPreferences().edit().putString("userName", userNameField.getText().toString().trim()).commit();
                        // The server's "message" is shown when present; otherwise the
                        // profile_updated string is shown.
                        MiscUtils.showMessage(rootLayout, obj.optString("message", getResources().getString(R.string.profile_updated)));
                        // The profile is reloaded so the form shows what the server stored; after
                        // CHANGE_EMAIL, for example, emailText shows the new address.
                        send(new ApiRequest("GET_PROFILE", userId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                SigninActivity.showErrors(rootLayout, error);
            }
        });
    }

    /**
     * email, first_name, last_name and username are required: a missing one throws, send's handler
     * logs it, and the later fields keep their old values. phone, dob and category_id fall back to
     * "".
     */
    public void showProfile(JSONObject user) throws JSONException {
        emailText.setText(user.getString("email"));
        firstNameField.setText(user.getString("first_name"));
        lastNameField.setText(user.getString("last_name"));
        userNameField.setText(user.getString("username"));
        phoneField.setText(user.optString("phone"));
        dobField.setText(user.optString("dob"));
        categoryId = user.optString("category_id");
        // The id is looked up in the loaded ids. With ids ["3","7"] and category_id "7", index is
        // 1 and the label is categoryNames[1]; an unknown or empty id gives -1 and a blank label.
        int index = categoryIds.indexOf(categoryId);
        categoryField.setText(index < 0 ? "" : categoryNames.get(index));
    }

    /**
     * Replaces both lists and rebinds the dialog. A row click sets categoryId and its label and
     * closes the dialog.
     */
    public void showCategories(JSONArray list) throws JSONException {
        // Clearing first makes a repeated load replace the rows instead of appending to them.
        categoryIds.clear();
        categoryNames.clear();
        for (int i = 0; i < list.length(); i++) {
            categoryIds.add(list.getJSONObject(i).getString("id"));
            categoryNames.add(list.getJSONObject(i).getString("name").trim());
        }
        ListView listView = (ListView) categoriesDialog.findViewById(R.id.category_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoryNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categoryIds.get(position);
                categoryField.setText(categoryNames.get(position));
                categoriesDialog.dismiss();
            }
        });
    }
}
