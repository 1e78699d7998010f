/*
 * Lists the membership plans offered to the stored user in a vertical RecyclerView. onCreate sets
 * up the list with an empty plans array shared with a new PlanAdapter, then queues a GET to
 * membershipPlansUrl. The load, error and retry handler classes receive this activity, so they can
 * reach plans and the adapter through its public fields. PlanAdapter binds each plan's price, name
 * and description and colors its continue button by status. It passes clicks to
 * PlanBuyClickListener with the row position and plan id.
 */
package com.fenleto.KB.membership_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import app.misc.ApiConfig;
import app.course.model.MembershipPlan;
import app.membership.ui.MembershipPlanLoadCallback;
import app.membership.ui.MembershipPlanErrorListener;
import app.membership.ui.MembershipPlanRetryPolicy;
import app.membership.ui.PlanBuyClickListener;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class Membership_Plan_Activity extends AppCompatActivity {
    /**
     * This is the same list object the adapter holds, so plans added here show up once the adapter
     * is notified.
     */
    public ArrayList<MembershipPlan> plans;
    public RecyclerView recyclerView;
    /**
     * Static, and each onCreate replaces it, so it points to the adapter of the plan screen
     * created most recently.
     */
    public static PlanAdapter planAdapter;
    public MaterialProgressBar progressBar;
    public RelativeLayout parentLayout, actionBarLayout;
    public RequestQueue requestQueue;
    public SharedPreferences prefs;
    public ImageView backButton;
    public View divider;
    public TextView membershipTitle;
 @Override
    public void onBackPressed() {
     super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membership_plan_main);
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
        // Must run before recyclerView.setAdapter below, because this call is what assigns
        // recyclerView.
        setupRecyclerView();
        prefs = App.getSession().getPreferences();
        Window window = Membership_Plan_Activity.this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_relative);
        backButton = (ImageView) findViewById(R.id.back_btn);
        plans = new ArrayList<>();
        // The adapter keeps a reference to plans instead of a snapshot, so the list starts empty
        // and getItemCount returns 0 until plans are added.
        planAdapter = new PlanAdapter(this, plans);
        recyclerView.setAdapter(planAdapter);
        // The spinner stays visible while the plans request is pending.
        progressBar.setVisibility(View.VISIBLE);
        // An empty stored user id leaves user_id blank.
        String url = ApiConfig.membershipPlansUrl + "?user_id=" + prefs.getString("user_id", "");
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new MembershipPlanLoadCallback(this),
                new MembershipPlanErrorListener(this)) ;
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
        // The retry policy is handed this activity, as the load and error handlers are.
        stringRequest.setRetryPolicy(new MembershipPlanRetryPolicy(this));
        membershipTitle = (TextView) findViewById(R.id.membership_txt);
        membershipTitle.setTextColor(ApiConfig.primaryColor);
        divider = findViewById(R.id.mem_div);
        divider.setBackgroundColor(ApiConfig.primaryColor);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }
    /**
     * Binds the list view and gives it a vertical, non-reversed linear layout. setHasFixedSize
     * tells RecyclerView that item changes don't resize the list itself. Turning off nested
     * scrolling leaves scrolling to an enclosing scroll parent, if there is one.
     */
    public void setupRecyclerView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.membership_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Starts the list at its first row.
        recyclerView.scrollToPosition(0);
        recyclerView.setNestedScrollingEnabled(false);
    }
    public class PlanAdapter extends RecyclerView.Adapter
    {
        public ArrayList<MembershipPlan> plans;
        public Context context;
        public Membership_Plan_Activity planActivity;
        /**
         * Holds only the most recently inflated row's layout, because each onCreateViewHolder
         * overwrites it.
         */
        public LinearLayout basicLayout;

        public PlanAdapter(Membership_Plan_Activity activity, ArrayList<MembershipPlan> plans)
        {
            this.context= activity;
            this.planActivity = activity;
            this.plans = plans;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_plan_repeat_item,parent,false);
            basicLayout = v.findViewById(R.id.linear_basic);
            basicLayout.setBackgroundColor(ApiConfig.primaryColor);
            return new PlanViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PlanViewHolder planViewHolder = (PlanViewHolder)holder;
            // The plan's membershipId is the package id that the click listener receives.
            final String packageID = plans.get(position).membershipId;
            // Status "0" gets the continue_bg background and every other status the grey one; the
            // click listener below is set either way, so grey rows still react to taps.
            if(plans.get(position).getStatus().equalsIgnoreCase("0"))
            planViewHolder.continueButton.setBackgroundResource(R.drawable.continue_bg);
            else
                planViewHolder.continueButton.setBackgroundResource(R.drawable.continue_bg_grey);

            planViewHolder.continueButton.setOnClickListener(new PlanBuyClickListener(this,position,packageID));
            // For example, a currency code "USD" and price 10 show "USD 10".
            planViewHolder.moneyText.setText(ApiConfig.currencyCode + " " +plans.get(position).price);
            planViewHolder.contentText.setText(plans.get(position).description);
            planViewHolder.headingText.setText(plans.get(position).name);


        }

        @Override
        public int getItemCount() {
            // Zero until the load handler fills the shared plans list.
            return plans.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; RecyclerView reads ids only when stable ids are turned
            // on, and this adapter does not turn them on.
            return position;
        }

        /**
         * Looks up each row's views once, when the row is created, so binding only sets text and
         * backgrounds.
         */
        public class PlanViewHolder extends RecyclerView.ViewHolder
        {
            public TextView moneyText, textBelowMoney, contentText, headingText;
            public Button continueButton;
            public PlanViewHolder(View itemView) {
                super(itemView);
                moneyText = itemView.findViewById(R.id.money_text);
                textBelowMoney = itemView.findViewById(R.id.text_below_money);
                contentText = itemView.findViewById(R.id.text_content);
                continueButton = itemView.findViewById(R.id.Continue_btn);
                headingText = itemView.findViewById(R.id.head_for_basic);
                // The app typeface goes on the price, sub-price text, description and button; the
                // heading keeps the layout's font, and textBelowMoney is never given text here.
                moneyText.setTypeface(App.getTypeface());
                textBelowMoney.setTypeface(App.getTypeface());
                contentText.setTypeface(App.getTypeface());
                continueButton.setTypeface(App.getTypeface());
            }

        }
    }
}
