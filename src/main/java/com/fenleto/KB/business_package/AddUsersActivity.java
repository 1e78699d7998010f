/*
 * Adds a user to the business or edits one, depending on the "from" extra, which defaults to
 * "add". In edit mode onCreate reads the user's id and list position, hides the username and
 * e-mail fields, and loadUser fills names and active status from the profile info URL. submit
 * reads the form and builds an EditUserRequest or an AddUserRequest, each with its own success,
 * error and retry-policy objects that are given this activity, then queues it on the app's request
 * queue. submit shows the progress bar and does not hide it itself.
 */
package com.fenleto.KB.business_package;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.course.network.AddUserErrorListener;
import app.course.network.EditUserErrorListener;
import app.course.network.AddUserRequest;
import app.course.network.AddUserRetryPolicy;
import app.course.network.AddUserSuccessListener;
import app.course.network.EditUserRetryPolicy;
import app.course.network.EditUserRequest;
import app.course.network.EditUserSuccessListener;
import app.misc.ApiConfig;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

/**
 * Form to add a user to the business ("from" = "add") or to edit one ("from" = "edit", with
 * business_userid and pass_position). The request listeners update User_List_Activity's rows and
 * close this screen.
 */
public class AddUsersActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RelativeLayout rootLayout;
    public MaterialProgressBar progressBar;
    public EditText firstNameEdit, lastNameEdit, userNameEdit, emailEdit, passwordEdit, confirmPasswordEdit;
    public SwitchCompat statusSwitch;
    public Button submitButton;
    public SharedPreferences preferences;
    /**
     * from is "add" or "edit". userId stays "" outside edit mode.
     */
    public String from = "add", userId = "";
    /**
     * This is the list position passed in for an edited user, or -1 when the extra is absent or
     * the screen is adding a user.
     */
    public int passPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_users);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT > 20)
            getWindow().setStatusBarColor(ApiConfig.primaryColorFaded);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Leaving through the toolbar uses the same transition as onBackPressed.
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        preferences = App.getSession().getPreferences();
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        progressBar = (MaterialProgressBar) findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        firstNameEdit = (EditText) findViewById(R.id.first_name_edt);
        lastNameEdit = (EditText) findViewById(R.id.last_name_edt);
        userNameEdit = (EditText) findViewById(R.id.user_name_edt);
        emailEdit = (EditText) findViewById(R.id.email_edt);
        passwordEdit = (EditText) findViewById(R.id.password_edt);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edt);
        statusSwitch = (SwitchCompat) findViewById(R.id.status_switch);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setBackgroundColor(ApiConfig.highlightColor);
        submitButton.setTypeface(App.getTypeface());

        // Any "from" value other than "edit" falls through to the add branch.
        if (getIntent().getStringExtra("from") != null)
            from = getIntent().getStringExtra("from");
        if (from.equals("edit")) {
            userId = getIntent().getStringExtra("business_userid");
            passPosition = getIntent().getIntExtra("pass_position", -1);
            // The edit request sends neither the username nor the e-mail.
            userNameEdit.setVisibility(View.GONE);
            emailEdit.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.edit_user);
            loadUser();
        } else {
            getSupportActionBar().setTitle(R.string.add_user);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** Fills the form with the edited user's names and status. */
    public void loadUser() {
        progressBar.setVisibility(View.VISIBLE);
        // The profile is fetched with GET, with the user id appended to the query string as it is.
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, ApiConfig.profileInfoUrl + "?user_id=" + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The bar is hidden before parsing, so a malformed reply still clears it.
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject user = new JSONObject(response).getJSONObject("result");
                            firstNameEdit.setText(user.getString("first_name"));
                            lastNameEdit.setText(user.getString("last_name"));
                            // Only "1" turns the switch on; any other active_status leaves it off.
                            statusSwitch.setChecked(user.getString("active_status").equals("1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed load only hides the bar and leaves the form empty for the user
                        // to fill.
                        progressBar.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Builds the add or edit request from the form and queues it. The request's listeners handle
     * the reply.
     */
    public void submit() {
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        // Both passwords are sent as typed, and this method does not compare them.
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // The switch becomes "1" for active and "0" otherwise.
        String status = statusSwitch.isChecked() ? "1" : "0";
        // The signed-in account's "user_id" preference is sent as the business id, or "" if it is
        // not stored.
        String businessId = preferences.getString("user_id", "");
        progressBar.setVisibility(View.VISIBLE);
        Request<String> request;
        if (from.equals("edit")) {
            // The edited user's id is not passed here. The request object and both listeners are
            // given this activity instead.
            request = new EditUserRequest(this, Request.Method.POST, ApiConfig.editBusinessUserUrl,
                    new EditUserSuccessListener(this, status), new EditUserErrorListener(this),
                    firstName, lastName, password, confirmPassword, status, businessId);
            request.setRetryPolicy(new EditUserRetryPolicy(this));
        } else {
            // Username and e-mail are read only when adding, since both fields are hidden in edit
            // mode.
            String userName = userNameEdit.getText().toString().trim();
            String email = emailEdit.getText().toString().trim();
            request = new AddUserRequest(this, Request.Method.POST, ApiConfig.addBusinessUserUrl,
                    new AddUserSuccessListener(this, userName, email, status), new AddUserErrorListener(this),
                    firstName, lastName, userName, email, password, confirmPassword, status, businessId);
            request.setRetryPolicy(new AddUserRetryPolicy(this));
        }
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
