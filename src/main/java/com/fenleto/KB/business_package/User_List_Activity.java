/*
 * Shows the current account's business users as a paged, scrolling list with a button that opens
 * AddUsersActivity to add one. onCreate styles the screen from ApiConfig colours, wires the views
 * and requests page 0; each further page is requested by the scroll listener through loadPage,
 * which queues a Volley GET whose result goes to UserListSuccessListener, UserListErrorListener
 * and UserListRetryPolicy. The list, adapter, empty-state text and recycler are held in static
 * fields, and UserListAdapter binds each BusinessUser into a UserViewHolder row.
 */
package com.fenleto.KB.business_package;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenleto.KB.App;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.kbacademy.android.R;

import app.course.network.UserListErrorListener;
import app.course.network.UserListItemClickListener;
import app.course.network.UserListRetryPolicy;
import app.course.network.UserListSuccessListener;
import app.misc.ApiConfig;
import app.misc.EndlessScrollListener;
import app.course.model.BusinessUser;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class User_List_Activity extends AppCompatActivity {



    public SharedPreferences preferences;
    public  RequestQueue requestQueue;
    public Toolbar toolbar;
    public MaterialProgressBar bottomProgress,loadingProgress;

    /**
     * Static, so it is shared by every instance of this activity and reachable without a reference
     * to one; each onCreate replaces it.
     */
    public static TextView noUsersText;
    public static RecyclerView usersRecycler;
    public FloatingActionButton addUserButton;
    public RelativeLayout rootLayout;
    public  int pageNo = 0;
    public SearchView searchView;
    public static UserListAdapter adapter;
    public  EndlessScrollListener scrollListener;


    /**
     * Static list backing the adapter; onCreate replaces it with a new empty list and hands that
     * same object to UserListAdapter.
     */
    public static ArrayList<BusinessUser> users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.added_users_list);


        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(Build.VERSION.SDK_INT>20)
            toolbar.setBackgroundColor(ApiConfig.primaryColor);
        else
            toolbar.setBackgroundColor(ApiConfig.primaryColor);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if(Build.VERSION.SDK_INT>20)
            window.setStatusBarColor(ApiConfig.primaryColorFaded);

        toolbar.setNavigationIcon(R.drawable.btn_back);
        // Back arrow closes the screen with the same transition used by onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        users = new ArrayList<>();
        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        preferences = App.getSession().getPreferences();

        searchView = (SearchView)findViewById(R.id.search_txt);
        // Starts hidden; closing it hides it again through the close listener below.
        searchView.setVisibility(View.GONE);
        searchView.setSubmitButtonEnabled(true);

        addUserButton = (FloatingActionButton)findViewById(R.id.add_user_btn);
        addUserButton.setColorNormal(ApiConfig.highlightColor);
        addUserButton.setColorPressed(ApiConfig.highlightColor);


        noUsersText = (TextView)findViewById(R.id.no_users_txt);
        bottomProgress = (MaterialProgressBar) findViewById(R.id.bottom_progress);
        // Tint lists need API 21; older devices tint the indeterminate drawable with a colour
        // filter, skipped when it has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        else if(bottomProgress.getIndeterminateDrawable()!=null)
            bottomProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);

        loadingProgress = (MaterialProgressBar)findViewById(R.id.loading_progress);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        else
        if(loadingProgress.getIndeterminateDrawable()!=null)
            loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);


        usersRecycler = (RecyclerView)findViewById(R.id.users_recycler_list);
        LinearLayoutManager linear = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        usersRecycler.setLayoutManager(linear);
        usersRecycler.setHasFixedSize(true);
        usersRecycler.setNestedScrollingEnabled(false);

        noUsersText.setTypeface(App.getTypeface(),Typeface.BOLD);

        // loads the next page once the end of the list is reached
        scrollListener =new EndlessScrollListener(linear) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                bottomProgress.setVisibility(View.VISIBLE);
                pageNo = page+1;
                loadPage(page);
            }
        };

        usersRecycler.addOnScrollListener(scrollListener );

        // Hides any soft keyboard at start-up.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                searchView.setVisibility(View.GONE);
                return false;
            }
        });

        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(User_List_Activity.this, AddUsersActivity.class);
                // The "from" extra tells AddUsersActivity it was opened to add a user.
                i.putExtra("from","add");
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Replaces the normal colour set above with the primary colour; the pressed colour stays
        // the highlight colour.
        addUserButton.setColorNormal(ApiConfig.primaryColor);

        // The request is asynchronous, so the adapter assigned on the next lines is in place
        // before Volley delivers the response on the main thread.
        loadPage(0);

        adapter = new UserListAdapter(this, users);
        usersRecycler.setAdapter(adapter);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Page 0 shows the full-screen spinner; any later page shows only the bottom one. The URL
     * carries the stored user_id (empty if none) as business_id, e.g. page 2 gives
     * "?business_id=<id>&page_no=2". pageNo is also handed to the success listener.
     */
    public void loadPage(int pageNo){
        if(pageNo==0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        }
        else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }

        String urlName = ApiConfig.listBusinessUsersUrl+"?business_id="+preferences.getString("user_id","")+"&page_no="+pageNo;
        Request<?> request;
        request = new StringRequest(Request.Method.GET,urlName,
                new UserListSuccessListener(this,pageNo), new UserListErrorListener(this));
        // Every page goes through the app's one request queue.
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(request);
        // The retry policy is attached after the request is queued.
        request.setRetryPolicy(new UserListRetryPolicy(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row so changes to the shared list made while another screen was in front
        // show up; relies on onCreate having set adapter first.
        adapter.notifyDataSetChanged();
    }


    /**
     * Binds rows from the list reference given to its constructor; the context argument is not
     * kept.
     */
    public class UserListAdapter extends RecyclerView.Adapter{

        public ArrayList<BusinessUser> users;
        public final User_List_Activity activity = User_List_Activity.this;

        /**
         * Holds only the holder most recently bound.
         */
        public UserViewHolder holder;

        public UserListAdapter(Activity context,ArrayList<BusinessUser> users){
            this.users = users;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row layout's own layout_ parameters on its
            // root are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_list_repeat_item, null);
                return new UserViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            holder =  (UserViewHolder)viewHolder;
            // Capitalises the first letter and lowercases the rest, e.g. "aLICE" becomes "Alice"
            // and "b" becomes "B"; an empty or null name shows nothing.
            if(!TextUtils.isEmpty(users.get(position).getName())) {
                String title = users.get(position).getName();
                holder.userName.setText(title.substring(0, 1).toUpperCase() +
                        title.substring(1).toLowerCase());
            }else
                holder.userName.setText("");



            holder.userEmail.setText(users.get(position).email);


            // Status "0" in any case shows the inactive text and every other value shows active;
            // status must not be null here.
            if(users.get(position).status.equalsIgnoreCase("0"))
                holder.activeStatus.setText(getResources().getString(R.string.in_active_txt));
            else
                holder.activeStatus.setText(getResources().getString(R.string.active_txt));

            // With no image URL the default picture is set directly; otherwise Picasso shows it as
            // a placeholder until the download lands, with no callback.
            if (TextUtils.isEmpty(users.get(position).getImage())) {

                    holder.userImage.setImageResource(R.drawable.defaul_user_img);


            } else {

                    RequestCreator imgRequest = App.getImageLoader().load(users.get(position).getImage());
                    imgRequest.placeholder(R.drawable.defaul_user_img);
                    imgRequest.into(holder.userImage, null);

            }

            // A new listener per bind captures the current position for this row.
            holder.mainLayout.setOnClickListener(new UserListItemClickListener(this,position));

        }

        @Override
        public int getItemCount() {
            // Counts the same ArrayList object the activity filled, so the count follows changes
            // made to it.
            return users.size();
        }


    }


    /**
     * Finds the row's views once and applies the primary colour and app typeface here, so binding
     * only sets content.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView userName,userEmail,activeStatus,statusText;
        public ImageView userImage;
        public RelativeLayout mainLayout;


        public UserViewHolder(View v) {
            super(v);
            mainLayout = (RelativeLayout)v.findViewById(R.id.user_main_layout);
            userImage = (ImageView)v.findViewById(R.id.user_img);
            userName = (TextView)v.findViewById(R.id.user_name);
            userEmail = (TextView)v.findViewById(R.id.user_email);
            activeStatus =(TextView)v.findViewById(R.id.active_status);
            statusText = (TextView)v.findViewById(R.id.status_txt);

            activeStatus.setTextColor(ApiConfig.primaryColor);


            userName.setTypeface(App.getTypeface(), Typeface.BOLD);
            userEmail.setTypeface(App.getTypeface());
            activeStatus.setTypeface(App.getTypeface(),Typeface.BOLD);
            statusText.setTypeface(App.getTypeface(), Typeface.BOLD);

        }

    }

}
