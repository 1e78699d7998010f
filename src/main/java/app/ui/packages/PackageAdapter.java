/*
 * Binds a list of package plans to cards, one per item, showing price, plan type, description and
 * name in the app typeface, with borders and backgrounds in colours from ApiConfig. Each card's
 * payment button gets a PackageClickListener that carries the plan's id. That listener reads the
 * context, session preferences and container layout kept here, then either opens the purchase
 * screen or prompts for login.
 */
package app.ui.packages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.course.model.PackagePlan;

import java.util.List;

/**
 * Shows one card per PackagePlan. Every field is read through the adapter at click time, so the
 * data and context must outlive the listeners.
 */
public class PackageAdapter extends RecyclerView.Adapter {
    /**
     * Must be an Activity: PackageClickListener starts the purchase screen from it and casts it to
     * Activity to set the transition.
     */
    public Context context;
    public List<PackagePlan> items;
    /**
     * View that shows the login message when a user without a stored id taps a payment button.
     */
    public RelativeLayout containerLayout;
    /**
     * Session preferences, read at click time for the stored user id.
     */
    public SharedPreferences preferences;

    public PackageAdapter(Context context, List<PackagePlan> items, RelativeLayout containerLayout) {
        this.context = context;
        this.items = items;
        this.containerLayout = containerLayout;
        this.preferences = App.getSession().getPreferences();
    }

    @Override
    public int getItemCount() {
        // Counts the list exactly as passed in, not a copy, so the list must not be null.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PackageViewHolder packageViewHolder = (PackageViewHolder) viewHolder;

        PackagePlan plan = this.items.get(position);
        // The package id is handed to the purchase screen.
        String id = plan.packageId;
        // Plain string concatenation. For example, currency "$" and price "49" display "$49". A
        // null part shows up as "null".
        packageViewHolder.dollarAmountText.setText(plan.currency + plan.price);

        packageViewHolder.monthlyPlanText.setText(plan.type);

        packageViewHolder.descriptionText.setText(plan.description);

        packageViewHolder.userCountText.setText(plan.name);


        packageViewHolder.dollarAmountText.setTypeface(App.getTypeface());
        packageViewHolder.userCountText.setTypeface(App.getTypeface());
        packageViewHolder.monthlyPlanText.setTypeface(App.getTypeface());
        packageViewHolder.descriptionText.setTypeface(App.getTypeface());
        ((GradientDrawable) packageViewHolder.contentLayout.getBackground()).setStroke(2, ApiConfig.primaryColor);
        // A new listener on each bind captures this position's id, so a recycled card always opens
        // the plan it now shows.
        packageViewHolder.paymentButton.setOnClickListener(new PackageClickListener(this, id));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the inflated row itself.
        return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_items, parent, false));
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        public TextView dollarAmountText;
        public RelativeLayout contentLayout;
        public TextView descriptionText;
        public RelativeLayout usersLayout;
        public TextView monthlyPlanText;
        public Button paymentButton;
        public TextView userCountText;

        public PackageViewHolder(View view) {
            super(view);
            this.dollarAmountText = (TextView) view.findViewById(R.id.dollar_amount_txt);
            // Colours set here come from ApiConfig and are applied once per created view, not on
            // every bind.
            this.dollarAmountText.setTextColor(ApiConfig.highlightColor);
            this.monthlyPlanText = (TextView) view.findViewById(R.id.monthly_plan_txt);
            this.descriptionText = (TextView) view.findViewById(R.id.description_txt);
            this.userCountText = (TextView) view.findViewById(R.id.no_of_users_txt);
            this.paymentButton = (Button) view.findViewById(R.id.payment_btn);
            this.paymentButton.setBackgroundColor(ApiConfig.highlightColor);
            view.findViewById(R.id.section_divider);
            this.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
            this.usersLayout = (RelativeLayout) view.findViewById(R.id.users_layout);
            this.usersLayout.setBackgroundColor(ApiConfig.primaryColor);
        }
    }
}
