/*
 * Shows the user's current membership and lets them cancel it or move to the plan list. onCreate
 * colors and binds the detail views, then queues a GET to membershipInfoUrl with the stored
 * user_id. Separate classes handle the response and errors; each receives this activity, and
 * through it the public fields. The cancel button asks for confirmation before cancelMembership
 * sends a second GET with user_id and membershipId. The boolean extra "mem_details_drawer" decides
 * how the screen is left: true just finishes, and false restarts HomeActivity in a cleared task.
 */
package com.fenleto.KB.membership_package;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.HomeActivity;
import com.kbacademy.android.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import app.misc.ApiConfig;
import app.membership.ui.MembershipDetailsLoadCallback;
import app.membership.ui.MembershipDetailsRetryPolicy;
import app.membership.ui.MembershipDetailsErrorListener;
import app.membership.ui.MembershipCancelCallback;
import app.membership.ui.MembershipCancelErrorListener;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class Membership_Details_Activity extends AppCompatActivity {

    /**
     * Views whose names contain Plan get the primary color. The rest are only bound. All are
     * public, so the handler classes built with this activity can reach them.
     */
    public TextView planView, memberIdView, statusPlanView, pricePlanView, purchasePlanView, renewPlanView, memberView, memberIdText, statusView, priceView, purchaseView, renewView;
    public SharedPreferences prefs;
    public Button changeButton, cancelButton;
    public MaterialProgressBar progressBar;
    public ImageView backButton;
    public RelativeLayout actionBarLayout;
    /**
     * Only cancelMembership reads this, sending it as membership_id. It is public and this class
     * never assigns it, so it must be set before the cancel request goes out.
     */
    public String membershipId;
    public RequestQueue requestQueue;

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the activity. The branch below then picks
        // the transition and, when the extra is false, also launches home.
        super.onBackPressed();
        if (getIntent().getExtras().getBoolean("mem_details_drawer")) {
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so home becomes the only
            // screen and back from it cannot return to checkout.
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membership_details);
        actionBarLayout = findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
        progressBar = findViewById(R.id.loading_progress);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        else
        {
            if (progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
        // The spinner shows from creation until whatever the response handlers do with it.
        progressBar.setVisibility(View.VISIBLE);
        Window window = Membership_Details_Activity.this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: a true extra means the screen was opened from a
                // place it can simply return to, and false means it must rebuild home.
                if (getIntent().getExtras().getBoolean("mem_details_drawer")) {
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else {
                    startActivity(new Intent(Membership_Details_Activity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
            }
        });
        planView = findViewById(R.id.member_plan);
        planView.setTextColor(ApiConfig.primaryColor);

        memberIdView = findViewById(R.id.member_id);
        memberIdView.setTextColor(ApiConfig.primaryColor);

        statusPlanView = findViewById(R.id.staus_plan);
        statusPlanView.setTextColor(ApiConfig.primaryColor);

        pricePlanView = findViewById(R.id.price_plan);
        pricePlanView.setTextColor(ApiConfig.primaryColor);

        purchasePlanView = findViewById(R.id.purchase_plan);

        renewPlanView = findViewById(R.id.Renew_plan);
        renewPlanView.setTextColor(ApiConfig.primaryColor);

        purchasePlanView.setTextColor(ApiConfig.primaryColor);

        renewView = findViewById(R.id.Renewview);
        prefs = App.getSession().getPreferences();
        memberView = (TextView) findViewById(R.id.memberview);
        memberIdText = (TextView) findViewById(R.id.memberid);
        statusView = (TextView) findViewById(R.id.statusview);
        priceView = (TextView) findViewById(R.id.priceview);
        purchaseView = (TextView) findViewById(R.id.purchaseview);
        renewView = (TextView) findViewById(R.id.Renewview);
        changeButton = (Button) findViewById(R.id.change);
        changeButton.setBackgroundColor(ApiConfig.highlightColor);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setBackgroundColor(ApiConfig.highlightColor);
        requestQueue = App.getInstance().getRequestQueue();
        // For example, user 7 requests membershipInfoUrl?user_id=7; a missing id sends an empty
        // user_id.
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, ApiConfig.membershipInfoUrl + "?user_id=" + prefs.getString("user_id", ""),
                new MembershipDetailsLoadCallback(this),
                new MembershipDetailsErrorListener(this));
        requestQueue.add(stringRequest);
        // The retry policy object also receives this activity, like the success and error
        // handlers.
        stringRequest.setRetryPolicy(new MembershipDetailsRetryPolicy(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a confirm dialog.
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(Membership_Details_Activity.this);

                builder.setTitle(getResources().getString(R.string.cancel_mem));
                builder.setMessage(getResources().getString(R.string.sure_to_cancel));
                // Only the positive button starts the cancel request; the dialog itself changes
                // nothing on the server.
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                memberIdText.getText().toString();
                                cancelMembership();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining hides the spinner and dismisses the dialog without any
                                // request.
                                progressBar.setVisibility(View.GONE);
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan screen opens on top without finishing this one, so back returns here.
                startActivity(new Intent(Membership_Details_Activity.this, Membership_Plan_Activity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }

    /**
     * Shows the spinner, then queues the cancel request through App.addToRequestQueue instead of
     * the queue directly; the success and error handler classes receive this activity. For
     * example, user 7 with membership 3 requests cancelMembershipUrl?user_id=7&membership_id=3.
     */
    public final void cancelMembership() {
        progressBar.setVisibility(View.VISIBLE);
        // Fetches the queue again, so this method also works if called before onCreate has stored
        // it.
        requestQueue = App.getInstance().getRequestQueue();
        final StringRequest stringRequestDelete = new StringRequest(Request.Method.GET, ApiConfig.cancelMembershipUrl + "?user_id=" + prefs.getString("user_id", "") + "&membership_id=" + membershipId,
                new MembershipCancelCallback(this),
                new MembershipCancelErrorListener(this));
        App.getInstance().addToRequestQueue(stringRequestDelete);
    }

}
