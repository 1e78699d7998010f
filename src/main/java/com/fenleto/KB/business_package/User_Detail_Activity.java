/*
 * Shows one business user's profile and a paged list of the courses assigned to them, and lets the
 * viewer edit the user, delete them or assign another course. onCreate reads the business id, user
 * id and list position from the launching intent, wires the views and listeners, then requests the
 * profile; onResume clears the assigned list and reloads page 0 together with the profile.
 * Assigned-course pages are fetched by loadAssignedCourses, whose responses go to
 * UserDetailSuccessListener and UserDetailErrorListener, both given this activity. The assign flow
 * runs showCoursePopup, which builds a dialog, then loadPopupCourses fills popupCourses, and row
 * taps go to UserDetailItemClickListener. All requests share the app-wide Volley queue.
 */
package com.fenleto.KB.business_package;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenleto.KB.App;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.misc.EndlessScrollListener;
import app.course.model.Course;
import app.course.model.AssignedCourse;
import app.course.network.UserDetailErrorListener;
import app.course.network.UserDetailItemClickListener;
import app.course.network.UserDetailRetryPolicy;
import app.course.network.UserDetailSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.squareup.picasso.RequestCreator;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Detail_Activity extends AppCompatActivity
{
    /**
     * View fields are public and filled in onCreate, so the nested adapters and the listener
     * classes given this activity can reach them.
     */
    public ImageView userImage,backButton;
    public TextView userName, userEmail,activeStatus,statusText,assignedGroupsText,deleteButton,editButton;
    public FloatingActionButton assignCourseButton;
    public RelativeLayout rootLayout,popupParent,popupUpperLayout;
    public RecyclerView assignedCoursesList,popupRecycler;
    public AssignedCourseAdapter assignedAdapter;
    public CourseListAdapter courseListAdapter;
    /**
     * Backing list for assignedAdapter, which holds this same reference; every reload of page 0
     * clears it first.
     */
    public ArrayList<AssignedCourse> assignedItems;
    /**
     * Replaced by a fresh list on each loadPopupCourses call, before courseListAdapter is built
     * around it.
     */
    public ArrayList<Course> popupCourses;
    public RequestQueue requestQueue;
    public Toolbar toolbar;
    public SharedPreferences prefs;
    public Intent intent;
    /**
     * Both are overwritten from the intent extras; a missing extra leaves null, which
     * loadAssignedCourses cannot parse as a number.
     */
    public String userId="",businessId="";
    /**
     * passPosition is the row index of this user in User_List_Activity.users, used to remove that
     * row after a delete; currentPage is set to one past the page the scroll listener asks for.
     */
    public int passPosition,currentPage=0;
    public MaterialProgressBar loadingProgress,bottomProgress,popupProgress;
    public EndlessScrollListener scrollListener;
    public TextView noCoursesText;
    /**
     * A new dialog is made on each showCoursePopup call; the assign callbacks dismiss whichever
     * dialog this field holds at that moment.
     */
    public Dialog popupDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_page);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);
        // Session preferences; the value stored under "user_id" is sent as business_id by the
        // assign, delete and course-list requests.
        prefs=App.getSession().getPreferences();
        Window window = getWindow();
        // Status bar tinting needs API 21 or later; older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Closes this screen and plays the same enter and exit animation used for every
                // navigation here.
                finish();
                overridePendingTransition(R.anim.enter ,R.anim.exit);
            }
        });
        assignedItems=new ArrayList<>();
        intent=getIntent();
        if(intent!=null)
        {
            businessId=intent.getStringExtra("business_id");
            userId=intent.getStringExtra("business_userid");
            // Falls back to 1 when the extra is absent; the delete flow removes whatever row this
            // index names.
            passPosition=intent.getIntExtra("pass_position",1);

        }
        RelativeLayout mainLayout=(RelativeLayout) findViewById(R.id.user_main_layout);
        rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
        userImage=(ImageView) findViewById(R.id.user_img);
        userName=(TextView) findViewById(R.id.user_name);
        userEmail=(TextView) findViewById(R.id.user_email);
        activeStatus=(TextView) findViewById(R.id.active_status);
        statusText=(TextView) findViewById(R.id.status_txt);
        assignedGroupsText=(TextView) findViewById(R.id.assigned_groups_txt);
        assignCourseButton=(FloatingActionButton) findViewById(R.id.assign_course_btn);
        editButton=(TextView) findViewById(R.id.edit_btn);
        editButton.setBackgroundColor(ApiConfig.highlightColor);
        deleteButton=(TextView)findViewById(R.id.delete_btn);
        deleteButton.setBackgroundColor(ApiConfig.highlightColor);
        loadingProgress=(MaterialProgressBar) findViewById(R.id.loading_progress);
        // Tint lists exist only from API 21, so older devices tint the indeterminate drawable with
        // a colour filter, and only when the drawable is not null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else
        {
            if (loadingProgress.getIndeterminateDrawable() != null)
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        bottomProgress=(MaterialProgressBar) findViewById(R.id.bottom_progress);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else
        {
            if (bottomProgress.getIndeterminateDrawable() != null)
                bottomProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        noCoursesText=(TextView) findViewById(R.id.no_courses_txt);
        activeStatus.setTextColor(ApiConfig.primaryColor);
        assignedGroupsText.setTextColor(ApiConfig.primaryColor);
        assignCourseButton.setBackgroundColor(ApiConfig.primaryColor);
        assignedGroupsText.setTypeface(App.getTypeface(),Typeface.BOLD);
        userName.setTypeface(App.getTypeface(),Typeface.BOLD);
        userEmail.setTypeface(App.getTypeface());
        activeStatus.setTypeface(App.getTypeface(),Typeface.BOLD);
        statusText.setTypeface(App.getTypeface(),Typeface.BOLD);
        editButton.setTypeface(App.getTypeface());
        deleteButton.setTypeface(App.getTypeface());
        assignedCoursesList=(RecyclerView) findViewById(R.id.assigned_course_recycler_list);
        // vertical, not reversed
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        assignedCoursesList.setLayoutManager(layoutManager);
        // Declares that adapter changes do not alter the RecyclerView's own size, so item changes
        // do not trigger a full layout.
        assignedCoursesList.setHasFixedSize(true);

        // The adapter keeps the assignedItems reference itself, so clearing or adding to
        // assignedItems changes what it shows once it is notified.
        assignedAdapter = new AssignedCourseAdapter(this, assignedItems);
        assignedCoursesList.setAdapter(assignedAdapter);
        assignCourseButton.setColorNormal(ApiConfig.accentColorLight);
        assignCourseButton.setColorPressed(ApiConfig.primaryColorFaded);
        // Paging: when scrolling nears the end of the list the listener passes the next page
        // number, which is fetched with the bottom spinner showing instead of the full-screen one.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                bottomProgress.setVisibility(View.VISIBLE);
                // Stores one past the requested page, e.g. page 2 gives currentPage 3, and it is
                // still page 2 that is requested.
                User_Detail_Activity.this.currentPage = page+1;
                loadAssignedCourses(page);
            }
        };
        assignedCoursesList.addOnScrollListener(scrollListener);
        assignCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new course-picker dialog each time the button is pressed.
                showCoursePopup();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add/edit screen in edit mode for the same user and list position;
                // returning here triggers onResume, which reloads this screen.
                Intent intent=new Intent(User_Detail_Activity.this,AddUsersActivity.class);
                intent.putExtra("from","edit");
                intent.putExtra("business_userid",userId);
                intent.putExtra("pass_position",passPosition);
                startActivity(intent);
                overridePendingTransition(R.anim.enter ,R.anim.exit);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the removal request at once; the list screen is updated only after the
                // server answers with status "true".
                deleteUser();
            }
        });
        // onResume follows onCreate, so on first start the profile is requested both here and
        // there.
        loadUserProfile();
    }

    /**
     * Posts the chosen course for this user to the assign endpoint; on status "true" it empties
     * the assigned list, asks for page 0 again and closes the popup.
     */
    public final void assignCourse(String courseId)
    {
        String url = ApiConfig.assignCourseUrl;
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The popup spinner is hidden on every successful HTTP response,
                            // before the status is checked.
                            popupProgress.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            // Any other status leaves the popup open so another course can be
                            // picked; a parse error is only printed.
                            if (jsonObject.getString("status").equals("true"))
                            {
                                // reload the assigned courses from the first page
                                assignedItems.clear();
                                loadAssignedCourses(0);
                                // Notifying right after clear() shows the empty list straight
                                // away, before page 0 arrives.
                                assignedAdapter.notifyDataSetChanged();
                                popupDialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server error closes the popup without any message.
                        popupDialog.dismiss();
                    }
                })
        { @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();

            // The stored session user_id goes out as business_id, while the user shown here goes
            // as user_id.
            params.put("business_id",prefs.getString("user_id",""));
            params.put("user_id", userId);
            params.put("course_id", courseId);
            return params;
        }
        };
        // The shared app queue is stored in the field, replacing whatever queue reference it held.
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
        // retry policy: 10 s timeout, the popup is closed on retry
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        popupDialog.dismiss();
                    }
                }).start();
                throw error;
            }
        });
    }

    /**
     * Shows the full-screen spinner and posts a removal of this user; success also edits the
     * static list state of User_List_Activity so that screen is up to date when this one finishes.
     */
    public void deleteUser()
    {
        loadingProgress.setVisibility(View.VISIBLE);
        String url = ApiConfig.removeBusinessUserUrl;
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden before parsing so it disappears whatever the
                        // response contains.
                        loadingProgress.setVisibility(View.GONE);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            // Only the string "true" counts as success; any other status shows the
                            // generic retry message and keeps the screen open.
                            if(status.equals("true"))
                            {
                                String message=jsonObject.getString("message");
                                // The server's own message is shown, then the screen closes right
                                // after.
                                MiscUtils.showMessage( rootLayout,message);
                                // remove(int) drops the row at passPosition, so it must still be a
                                // valid index into User_List_Activity.users, e.g. 3 removes the
                                // fourth user.
                                User_List_Activity.users.remove(passPosition);
                                User_List_Activity.adapter.notifyDataSetChanged();
                                // After the removal an empty list swaps the recycler for the
                                // no-users text, and a non-empty one shows the recycler again.
                                if(User_List_Activity.users.size() > 0)
                                {
                                    User_List_Activity.noUsersText.setVisibility(View.GONE);
                                    User_List_Activity.usersRecycler.setVisibility(View.VISIBLE);
                                }
                                else {
                                    User_List_Activity.noUsersText.setVisibility(View.VISIBLE);
                                    User_List_Activity.usersRecycler.setVisibility(View.GONE);
                                }
                                finish();
                                overridePendingTransition(R.anim.enter ,R.anim.exit);

                            }
                            else {
                                MiscUtils.showMessage(rootLayout, getResources().getString(R.string.pls_try));

                            }


                        }
                        catch (Exception e)
                        {e.printStackTrace();}


                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingProgress.setVisibility(View.GONE);
                        // Network and server errors keep the user on this screen with the generic
                        // retry message.
                        MiscUtils.showMessage( rootLayout, getResources().getString(R.string.pls_try));

                    }
                })
        { @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();

            // Same parameter pairing as assignCourse: the session user_id as business_id and the
            // shown user as user_id.
            params.put("business_id",prefs.getString("user_id",""));
            params.put("user_id", userId);
            return params;
        }
        };
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
        // retry policy: 10 s timeout, nothing is done on retry
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                    }
                }).start();
                throw error;
            }
        });
    }
    /**
     * Fetches all courses of the logged-in business and fills popupCourses, attaching
     * courseListAdapter to the popup list only after parsing finishes.
     */
    public void loadPopupCourses()
    {
       // A fresh list per call; showCoursePopup builds courseListAdapter after this line, so the
       // adapter wraps this same list.
       popupCourses=new ArrayList<>();
        RequestQueue requestQueue = App.getInstance().getRequestQueue();
        // The business id goes in the query string, e.g. a stored "7" gives "?business_id=7".
        String url = ApiConfig.businessCoursesUrl+"?business_id="+prefs.getString("user_id", "");
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // The popup spinner is hidden as soon as any successful response
                            // arrives, before parsing.
                            popupProgress.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            // The payload nests the array twice, as result.result; each entry must
                            // carry course_id, course_title and course_image.
                            JSONObject resultObj= jsonObject.getJSONObject("result");
                            JSONArray resultArray =resultObj.getJSONArray("result");
                            // A missing key throws JSONException part way through, leaving
                            // popupCourses partly filled and the adapter not attached.
                            for (int i = 0; i < resultArray.length(); i++) {
                                String id = resultArray.getJSONObject(i).getString("course_id");
                                String title=resultArray.getJSONObject(i).getString("course_title");
                                String url = resultArray.getJSONObject(i).getString("course_image");
                                popupCourses.add(new Course(id,title,url));
                            }
                            // The adapter is set here, not in showCoursePopup, so the list appears
                            // only once the courses are parsed.
                            popupRecycler.setAdapter(courseListAdapter);

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(stringRequest);
        // The retry count is 0 here; the timeout is the 10000 ms of the assign and delete requests.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
    }
    /**
     * Builds the dimmed course-picker dialog, reassigns the popup view fields to it, starts the
     * course fetch and shows it; the back arrow only dismisses it.
     */
    public void showCoursePopup()
    {
        popupDialog = new Dialog(User_Detail_Activity.this,  R.style.NewDialog);
        Window window = popupDialog.getWindow();
        // Dims the activity behind the dialog to 70 percent; FLAG_DIM_BEHIND makes the amount take
        // effect.
        popupDialog.getWindow().getAttributes().dimAmount = 0.7f;
        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.setContentView(R.layout.course_list_popup);
        popupRecycler=(RecyclerView) popupDialog.findViewById(R.id.business_recycler_list);
        popupParent=(RelativeLayout) popupDialog.findViewById(R.id.parent_relative);
        popupUpperLayout=(RelativeLayout) popupDialog.findViewById(R.id.upper_layout);
        popupUpperLayout.setBackgroundColor(ApiConfig.primaryColor);
        // The cast needs the parent layout's background to be a GradientDrawable; its border is
        // redrawn 2 px wide in the primary colour.
        GradientDrawable gradientDrawable=(GradientDrawable)popupParent.getBackground();
        gradientDrawable.setStroke(2,ApiConfig.primaryColor);
        popupProgress=(MaterialProgressBar) popupDialog.findViewById(R.id.loading_progress);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            popupProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else
        {
            if (popupProgress.getIndeterminateDrawable() != null)
                popupProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        // Stays visible until the course-list response arrives.
        popupProgress.setVisibility(View.VISIBLE);
        // Started before the layout manager and adapter exist; Volley delivers the response on the
        // main thread after this method returns, so the adapter is built by the time the response
        // handler uses it.
        loadPopupCourses();
        // vertical, not reversed
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        popupRecycler.setLayoutManager(layoutManager);
        // popupCourses was just replaced in loadPopupCourses, so the adapter shares the list that
        // the response fills.
        courseListAdapter = new CourseListAdapter(User_Detail_Activity.this,popupCourses);
        backButton=(ImageView) popupDialog.findViewById(R.id.back_btn);
        popupDialog.show();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();

            }
        });
    }
   @Override
    public void onResume() {
        super.onResume();
        // Clearing before the page-0 request keeps earlier pages from being appended a second
        // time.
        assignedItems.clear();
        loadAssignedCourses(0);
        assignedAdapter.notifyDataSetChanged();
        loadUserProfile();
    }
    /**
     * Requests one page of the user's assigned courses; page 0 shows the full-screen spinner and
     * later pages the bottom one.
     */
    public void loadAssignedCourses(int pageInt)
    {
        if(pageInt==0)
        {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        }
        else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }
        // Both ids must be numeric strings, since parseInt throws otherwise; e.g. businessId "12",
        // userId "34", page 2 gives "?business_id=12&user_id=34&page_no=2".
        String url = ApiConfig.assignedCourseUrl+"?business_id="+Integer.parseInt(businessId)+"&user_id="+Integer.parseInt(userId)+"&page_no="+pageInt;
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new UserDetailSuccessListener(User_Detail_Activity.this), new UserDetailErrorListener(User_Detail_Activity.this));
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new UserDetailRetryPolicy(User_Detail_Activity.this));
    }
    /**
     * Fetches the profile of userId and fills the name, email, status and image views; only a
     * status of "true" changes the views.
     */
    public void loadUserProfile()
    {
        loadingProgress.setVisibility(View.VISIBLE);
        String url = ApiConfig.profileInfoUrl+"?user_id="+userId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // A missing key in result throws, is caught and printed, and leaves
                            // the views as they were.
                            if (status.equals("true")) {
                                JSONObject resultObj = jsonObject.getJSONObject("result");
                                String id = resultObj.getString("id");
                                String firstName = resultObj.getString("first_name");
                                String lastName = resultObj.getString("last_name");
                                String username =resultObj.getString("username");
                                String email=resultObj.getString("email");
                                String imgUrl = resultObj.getString("user_image");
                                String active_status=resultObj.getString("active_status");
                                if (!TextUtils.isEmpty(username))
                                    userName.setText(username.substring(0, 1).toUpperCase() + username.substring(1).toLowerCase());
                                else
                                    userName.setText("");
                                userEmail.setText(email);
                                // "1" counts as active and shows the assign button; any other
                                // value hides it, so inactive users cannot be given courses from
                                // here.
                                if(active_status.equalsIgnoreCase("1")) {
                                    activeStatus.setText("Active");
                                    assignCourseButton.setVisibility(View.VISIBLE);
                                }
                                else {
                                    activeStatus.setText("Inactive");
                                    assignCourseButton.setVisibility(View.GONE);

                                }
                                // An empty image URL shows the default picture directly; otherwise
                                // Picasso shows it as a placeholder while loading.
                                if(!TextUtils.isEmpty(imgUrl))
                                {
                                    RequestCreator imgRequest = App.getImageLoader().load(imgUrl);
                                    imgRequest.placeholder(R.drawable.defaul_user_img);
                                    imgRequest.into(userImage,null);
                                }
                                else
                                    userImage.setImageResource(R.drawable.defaul_user_img);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        App.getInstance().getRequestQueue().add(stringRequest);
    }
    /**
     * Shows assigned courses from the list it was given; it keeps that reference and makes no copy
     * of its own.
     */
    public class AssignedCourseAdapter extends RecyclerView.Adapter
    {
        public ArrayList<AssignedCourse> items;

        public AssignedCourseAdapter(Activity activity, ArrayList<AssignedCourse> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.assigned_course_list_repeat_item, null);
            return new AssignedCourseHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            AssignedCourseHolder holder = (AssignedCourseHolder) viewHolder;
            // Each row shows title, progress with a percent sign (e.g. 75 becomes "75%"), assigned
            // date and subtitle.
            holder.courseName.setText(items.get(position).courseTitle);
            holder.progressValue.setText(items.get(position).progress+"%");
            holder.assignedTimeValue.setText(items.get(position).assignedDate);

            holder.descriptionText.setText(items.get(position).subTitle);
            // An empty image URL uses the default user picture, as the profile does.
            if(TextUtils.isEmpty(items.get(position).getImage())) {
                holder.courseImage.setImageResource(R.drawable.defaul_user_img);
            }
            else
            {
                RequestCreator imgRequest = App.getImageLoader().load(items.get(position).getImage());
                imgRequest.placeholder(R.drawable.defaul_user_img);
                imgRequest.into(holder.courseImage, null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
    /**
     * Looks up one assigned-course row's views once and colours and styles the labels and values
     * to match the app theme.
     */
    public class AssignedCourseHolder extends RecyclerView.ViewHolder {
        public ImageView courseImage;
        public TextView courseNameText,courseName,progressText,progressValue,assignedTimeText,assignedTimeValue,descriptionText;

        public AssignedCourseHolder(View itemView)
        {
            super(itemView);
            RelativeLayout mainLayout=(RelativeLayout) itemView.findViewById(R.id.user_main_layout);
            courseImage=(ImageView)  itemView.findViewById(R.id.course_img);
            courseNameText=(TextView)  itemView.findViewById(R.id.course_name_txt);
            courseName=(TextView)  itemView.findViewById(R.id.course_name);
            progressText = (TextView) itemView.findViewById(R.id.progress_txt);
            progressValue = (TextView) itemView.findViewById(R.id.progress_value);
            assignedTimeText = (TextView)itemView.findViewById(R.id.assigned_time_txt);
            assignedTimeValue = (TextView)itemView.findViewById(R.id.assigned_time_value);
            descriptionText=(TextView) itemView.findViewById(R.id.description_txt);
            progressText.setTextColor(ApiConfig.primaryColor);
            progressValue.setTextColor(ApiConfig.primaryColor);
            assignedTimeText.setTextColor(ApiConfig.primaryColor);
            assignedTimeValue.setTextColor(ApiConfig.primaryColor);
            courseNameText.setTypeface(App.getTypeface());
            courseName.setTypeface(App.getTypeface());
            progressText.setTypeface(App.getTypeface(),Typeface.BOLD);
            progressValue.setTypeface(App.getTypeface(),Typeface.BOLD);
            assignedTimeText.setTypeface(App.getTypeface(),Typeface.BOLD);
            assignedTimeValue.setTypeface(App.getTypeface(),Typeface.BOLD);
            descriptionText.setTypeface(App.getTypeface(),Typeface.BOLD);



        }
    }
    /**
     * Lists the business's courses in the popup; each row hands its adapter and position to
     * UserDetailItemClickListener.
     */
    public class CourseListAdapter extends RecyclerView.Adapter
    {
        public ArrayList<Course> items;
        /**
         * The enclosing activity, which gives row handlers a route to it through this adapter.
         */
        public final User_Detail_Activity activity = User_Detail_Activity.this;

        public CourseListAdapter(Activity activity, ArrayList<Course> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.courselist_popup_items, null);
            return new CourseItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            CourseItemHolder holder = (CourseItemHolder) viewHolder;
            holder.courseTitleText.setText(items.get(position).title);
            // Loaded without a placeholder, so a recycled row can show its previous image until
            // the new one loads.
            RequestCreator imgRequest = App.getImageLoader().load(items.get(position).imageUrl);
            imgRequest.into(holder.courseImage,null);
            // A new click listener is set on each bind, so the stored position always matches the
            // row's current data.
            holder.itemLayout.setOnClickListener(new UserDetailItemClickListener( CourseListAdapter.this,position));

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
    /**
     * Holds the views of one course row in the popup; the item layout is the tap target.
     */
    public class CourseItemHolder extends RecyclerView.ViewHolder {
        public ImageView courseImage;
        public RelativeLayout itemLayout;
        public TextView courseTitleText;

        public CourseItemHolder(View itemView) {
            super(itemView);
            itemLayout=(RelativeLayout) itemView.findViewById(R.id.item_layout);
            courseImage=(ImageView) itemView.findViewById(R.id.course_img);
            courseTitleText=(TextView) itemView.findViewById(R.id.course_title_txt);
            courseTitleText.setTypeface(App.getTypeface());
        }
    }
    @Override
    public void onBackPressed()
    {
        // default back handling, then the exit animation
        super.onBackPressed();
        overridePendingTransition(R.anim.enter ,R.anim.exit);

    }
}
