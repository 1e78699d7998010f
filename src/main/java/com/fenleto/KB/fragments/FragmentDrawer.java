/*
 * Builds the contents of a navigation drawer: a header with the user's picture and name read from
 * shared preferences, fixed menu rows, and a list of course categories fetched from the server.
 * The host activity calls setupDrawer to set drawerLayout and drawerView; every click handler then
 * closes the drawer through those two fields. After a short Handler delay, a handler either starts
 * an activity or runs a fragment transaction on the activity's container_body. The membership and
 * business-package rows first call a menus endpoint and choose the next screen from the flags it
 * returns. Click handlers share currentFragment, loadingProgress and the static profileImage and
 * loginSignupText.
 */
package com.fenleto.KB.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentTransaction;
import app.misc.MiscUtils;

import com.fenleto.KB.App;
import com.fenleto.KB.Utils.NonScrollListView;
import com.fenleto.KB.activity.StartupActivity;
import com.fenleto.KB.activity.ViewProfileActivity;
import com.fenleto.KB.business_package.BusinessPackage;
import com.fenleto.KB.business_package.User_List_Activity;
import com.fenleto.KB.membership_package.Membership_Details_Activity;
import com.fenleto.KB.membership_package.Membership_Plan_Activity;
import com.squareup.picasso.RequestCreator;
import com.kbacademy.android.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.misc.ApiConfig;
import app.misc.CircleTransformation;
import app.misc.NetworkReceiver;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.course.CourseListFragment;
import app.course.HomeFragment;
import app.course.TrendingFragment;
import app.course.model.CourseCategory;
import app.askquestion.QuestionsTabsFragment;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an activity with a support fragment manager and a view with id container_body,
 * because every fragment-based navigation path here begins a transaction on that container.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Replaced with a fresh Volley queue on each fetchMembership call; loadCategories sends
     * through the application's shared queue instead.
     */
    public RequestQueue requestQueue;
    /**
     * Set in onCreate from the app session. The keys IMAGE_URL, userName and user_id are read from
     * it, and click handlers read user_id when tapped, so a login after the drawer was built is
     * still seen.
     */
    public SharedPreferences prefs;
    public View drawerView;
    public DrawerLayout drawerLayout;
    /**
     * Created in setupDrawer; it links the toolbar's indicator to the drawer and carries the open,
     * slide and close hooks.
     */
    public ActionBarDrawerToggle toggle;
    /**
     * Fixed drawer rows; each one gets a click listener in onCreateView.
     */
    public RelativeLayout homeLayout,courseLayout,questionLayout,navHeaderContainer,businessPackageLayout;
    public TextView homeImg,courseImg,questionImg,membershipPlanImg,businessPackageImg,categoryImg;
    public Typeface iconFont,openSansTypeface;
    public TextView txt,homeText,courseText,questionText,membershipPlanText,businessPackageText;
    public NonScrollListView drawerList;
    /**
     * Overwritten by each drawer navigation, so it only refers to the fragment most recently
     * launched from the drawer.
     */
    public Fragment currentFragment = null;
    /**
     * Rebuilt as a new list on each successful category load; the adapter built from it holds the
     * same list.
     */
    public ArrayList<CourseCategory> categories;
    /**
     * Static, so other classes can reach it without an instance, and each onCreateView overwrites
     * it with the newest inflated view.
     */
    public static ImageView profileImage;
    private Boolean networkErrorShown = false;
    /**
     * First bound to the drawer's own bar in onCreateView. fetchMembership rebinds it to the
     * loader dialog's bar, and the category progress listener reads the field only when it runs.
     */
    public ProgressBar loadingProgress;
    public ScrollView scrollView;
    /**
     * Built anew on each fetchMembership call; it is non-cancelable, so only the response, error
     * or retry paths close it.
     */
    public Dialog loaderDialog;
    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean networkConnectionAvailable = NetworkReceiver.isOnline();
        prefs = App.getSession().getPreferences();
        // Loaded from assets on each creation; onCreateView and the category adapter apply it to
        // labels and row text.
        openSansTypeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (NonScrollListView) layout.findViewById(R.id.drawerList);
        scrollView = (ScrollView) layout.findViewById(R.id.scrollView);
        // Starts the drawer scrolled to the top; onDrawerClosed resets the position the same way.
        scrollView.smoothScrollTo(0,0);
        loadingProgress = (ProgressBar) layout.findViewById(R.id.loading_progress);
        // Assigned to a static field, so the label is replaced on every inflation, like
        // profileImage.
        loginSignupText = (TextView) layout.findViewById(R.id.login_signup);
        homeLayout = (RelativeLayout) layout.findViewById(R.id.home_layout);
        courseLayout = (RelativeLayout) layout.findViewById(R.id.course_layout);
        businessPackageLayout = (RelativeLayout) layout.findViewById(R.id.business_package_layout);
        navHeaderContainer = (RelativeLayout) layout.findViewById(R.id.nav_header_container);
        // The *_img views are TextViews, and their icons are glyphs drawn with this icon font
        // rather than bitmaps.
        iconFont = MiscUtils.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        RelativeLayout membershipPlanLayout = (RelativeLayout)  layout.findViewById(R.id.membership_plans_layout);
        profileImage = (ImageView) layout.findViewById(R.id.profile_img);

        // The header and all icon glyphs take the configured primary color, so the drawer follows
        // the app's theme values.
        navHeaderContainer.setBackgroundColor(ApiConfig.primaryColor);
        homeImg = (TextView) layout.findViewById(R.id.home_img);
        courseImg = (TextView) layout.findViewById(R.id.course_img);
        questionImg = (TextView) layout.findViewById(R.id.question_img);
        membershipPlanImg = (TextView) layout.findViewById(R.id.membership_plan_img);
        businessPackageImg = (TextView) layout.findViewById(R.id.business_package_img);
        categoryImg = (TextView) layout.findViewById(R.id.cat_img);

        homeText = (TextView) layout.findViewById(R.id.home);
        txt = (TextView) layout.findViewById(R.id.txt);
        courseText = (TextView) layout.findViewById(R.id.course);
        membershipPlanText = (TextView) layout.findViewById(R.id.membership_plan);
        questionLayout = (RelativeLayout) layout.findViewById(R.id.question_layout);
        // The question row starts hidden; its click listener below only fires if the row is made
        // visible.
        questionLayout.setVisibility(View.GONE);
        questionText = (TextView) layout.findViewById(R.id.question);

        businessPackageText = (TextView) layout.findViewById(R.id.business_package);

        homeImg.setTextColor(ApiConfig.primaryColor);
        homeImg.setTypeface(iconFont);
        courseImg.setTextColor(ApiConfig.primaryColor);
        courseImg.setTypeface(iconFont);
        questionImg.setTextColor(ApiConfig.primaryColor);
        questionImg.setTypeface(iconFont);
        membershipPlanImg.setTextColor(ApiConfig.primaryColor);
        membershipPlanImg.setTypeface(iconFont);
        businessPackageImg.setTextColor(ApiConfig.primaryColor);
        businessPackageImg.setTypeface(iconFont);
        categoryImg.setTextColor(ApiConfig.primaryColor);
        categoryImg.setTypeface(iconFont);

        homeText.setTypeface(openSansTypeface);
        courseText.setTypeface(openSansTypeface);
        loginSignupText.setTypeface(openSansTypeface);
        txt.setTypeface(openSansTypeface, Typeface.BOLD);
        businessPackageText.setTypeface(openSansTypeface);
        membershipPlanText.setTypeface(openSansTypeface);
        questionText.setTypeface(openSansTypeface);
        // Called only after drawerList and loadingProgress are assigned, because its callbacks use
        // both fields.
        loadCategories();
        // The default picture is tinted with the soft accent color; the tint is cleared below only
        // when a stored image URL exists.
        profileImage.setColorFilter(ApiConfig.accentColorSoft);

        // An empty or missing IMAGE_URL keeps the tinted default. Otherwise Picasso loads the URL,
        // fits and center-crops it to the view, crops it to a circle, and shows defaul_user_img on
        // failure.
        if(!"".equals(prefs.getString("IMAGE_URL",""))){
            RequestCreator imageRequest = App.getImageLoader().load(prefs.getString("IMAGE_URL",""));
            imageRequest.fit();
            imageRequest.centerCrop();
            imageRequest.error(R.drawable.defaul_user_img);
            CircleTransformation circleTransformation = new CircleTransformation();
            imageRequest.transform(circleTransformation);
            imageRequest.into(profileImage, null);
            // Removes the accent tint so the loaded photo or error drawable shows in its own
            // colors.
            profileImage.setColorFilter(null);
        }
        if(!"".equals(prefs.getString("userName",""))){
            // The fallback string here is never used, because the branch runs only when userName
            // is non-empty.
            loginSignupText.setText(prefs.getString("userName", getResources().getString(R.string.side_bar_acc_setup)));
        }else {
            loginSignupText.setText(R.string.side_bar_acc_setup);
        }
        // The branch depends on the label's shown text. If it equals either of two fixed literals,
        // both the label and the picture always open StartupActivity. Otherwise the choice is made
        // at tap time from user_id.
        if (loginSignupText.getText().toString().equalsIgnoreCase("Login/Signup") || loginSignupText.getText().toString().equalsIgnoreCase("Masuk/Daftar")) {

            loginSignupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawerLayout.closeDrawer(drawerView);
                    // The 100 ms delay lets the drawer's close animation begin before the new
                    // activity takes over the task.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(FragmentDrawer.this.getActivity(),StartupActivity.class);
                            intent.putExtra("page","logout");
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // current task, so StartupActivity becomes the only one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            FragmentDrawer.this.startActivity(intent);
                            FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    },100);

                }
            });
            // Tapping the picture has the same effect as tapping the label, but it waits 350 ms
            // instead of 100 ms.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawerLayout.closeDrawer(drawerView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(FragmentDrawer.this.getActivity(),StartupActivity.class);
                            intent.putExtra("page","logout");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            FragmentDrawer.this.startActivity(intent);
                            FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    },350);
                }
            });
        } else {
            // user_id is read when the delayed runnable runs. A non-empty value opens
            // ViewProfileActivity on top of the current stack; an empty one clears the task into
            // StartupActivity with page=logout.
            loginSignupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(drawerView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(!"".equals(prefs.getString("user_id",""))){

                                Intent intent = new Intent(FragmentDrawer.this.getActivity(),ViewProfileActivity.class);
                                FragmentDrawer.this.startActivity(intent);
                            }else {

                                Intent intent = new Intent(FragmentDrawer.this.getActivity(),StartupActivity.class);
                                intent.putExtra("page","logout");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                FragmentDrawer.this.startActivity(intent);
                            }
                            FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    },350);

                }
            });

            // Same tap-time choice as the label listener above, so the picture and the name behave
            // the same way.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(drawerView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(!"".equals(prefs.getString("user_id",""))){

                                Intent intent = new Intent(FragmentDrawer.this.getActivity(),ViewProfileActivity.class);
                                FragmentDrawer.this.startActivity(intent);
                            }else {

                                Intent intent = new Intent(FragmentDrawer.this.getActivity(),StartupActivity.class);
                                intent.putExtra("page","logout");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                FragmentDrawer.this.startActivity(intent);
                            }
                            FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    },350);
                }
            });

        }

        // Always asks the server, with no user_id check; an empty id is sent as an empty query
        // value.
        membershipPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                fetchMembership(true);
            }
        });

        businessPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);

                // A logged-in user's target depends on the server's business_plan flag. Without a
                // user_id, BusinessPackage opens directly with no request and no delay.
                if(!"".equals(prefs.getString("user_id",""))) {
                    fetchMembership(false);
                }else {
                    FragmentDrawer.this.startActivity(new Intent(FragmentDrawer.this.getActivity(),BusinessPackage.class));
                    FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction;
                        currentFragment = new QuestionsTabsFragment();
                        if (currentFragment != null) {
                            transaction = FragmentDrawer.this.getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // add with tag "Ques" stacks the fragment over whatever container_body
                            // holds instead of removing it, and the back-stack entry lets Back pop
                            // it.
                            transaction.add(R.id.container_body, currentFragment,"Ques");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                },350);
            }
        });

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction;
                        currentFragment = new HomeFragment();
                        if (currentFragment != null) {
                            transaction = FragmentDrawer.this.getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Unlike the course and question rows, replace removes the fragments
                            // already in container_body, and the back-stack entry lets Back
                            // restore them.
                            transaction.replace(R.id.container_body, currentFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                },350);
            }
        });

        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction;
                        currentFragment = new TrendingFragment();
                        if (currentFragment != null) {
                            transaction = FragmentDrawer.this.getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Added with tag "TrendingFrag" on top of the current content rather
                            // than replacing it.
                            transaction.add(R.id.container_body, currentFragment,"TrendingFrag");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                },350);
            }
        });
      return layout;
    }

    /**
     * Shows a blocking loader, GETs the menus endpoint for the stored user_id, and routes from two
     * string flags in the reply. With isMembership true, "0" leads to the plan list and anything
     * else to membership details; with false, "0" leads to BusinessPackage and anything else to
     * User_List_Activity.
     */
    public void fetchMembership(final boolean isMembership) {
        loaderDialog = new Dialog(getActivity(), R.style.NewDialog);
        loaderDialog.setContentView(R.layout.loader_layout);

        // From here on, the shared loadingProgress field refers to the dialog's bar, so later
        // category progress updates toggle that bar.
        loadingProgress = (MaterialProgressBar) loaderDialog.findViewById(R.id.loading_progress);
        // From Lollipop on, a tint list colors the indeterminate bar; older versions get a color
        // filter on its drawable, if one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if(loadingProgress.getIndeterminateDrawable() != null){
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }

        loaderDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The user cannot dismiss the loader, so it stays up until the response, error or retry
        // handler closes it.
        loaderDialog.setCancelable(false);
        loaderDialog.show();

        // The id is concatenated raw into the query string, and an empty id gives "?user_id=".
        String url = ApiConfig.menusUrl +"?user_id="+prefs.getString("user_id","");
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Closed before parsing, so the dialog goes away even when the JSON below
                        // fails.
                        loaderDialog.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // When status is false, the dialog is closed and nothing else happens.
                            // A missing key or non-boolean value throws and lands in the catch
                            // below.
                            if(jsonObject.getBoolean("status")){

                                String membership = jsonObject.getString("membership");
                                String businessPackage = jsonObject.getString("business_plan");

                                // For example,
                                // {"status":true,"membership":"0","business_plan":"3"} with
                                // isMembership true opens Membership_Plan_Activity. The same reply
                                // with isMembership false opens User_List_Activity, because "3" is
                                // not "0".
                                if (isMembership) {
                                    if (membership.equalsIgnoreCase("0")) {
                                        drawerLayout.closeDrawer(drawerView);
                                        // A zero delay still posts the runnable, so the activity
                                        // starts on the next main-loop pass, after this callback
                                        // returns.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                FragmentDrawer.this.startActivity(new Intent(FragmentDrawer.this.getActivity(), Membership_Plan_Activity.class));
                                                FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                                            }
                                        }, 0);

                                    } else {
                                        drawerLayout.closeDrawer(drawerView);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The extra mem_details_drawer=true tells
                                                // Membership_Details_Activity it was opened from the
                                                // drawer.
                                                FragmentDrawer.this.startActivity(new Intent(FragmentDrawer.this.getActivity(), Membership_Details_Activity.class).putExtra("mem_details_drawer", true));
                                                FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                                            }
                                        }, 350);
                                    }
                                } else {

                                    if (businessPackage.equalsIgnoreCase("0")) {
                                        drawerLayout.closeDrawer(drawerView);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                FragmentDrawer.this.startActivity(new Intent(FragmentDrawer.this.getActivity(), BusinessPackage.class));
                                                FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                                            }
                                        }, 350);
                                    } else {
                                        drawerLayout.closeDrawer(drawerView);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                FragmentDrawer.this.startActivity(new Intent(FragmentDrawer.this.getActivity(), User_List_Activity.class));
                                                FragmentDrawer.this.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                                            }
                                        }, 350);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error, only the loader is closed; no screen opens
                        // and no message is shown.
                        loaderDialog.dismiss();

                    }
                }
        );

        // A new queue is created on every call and kept in requestQueue, replacing the previous
        // reference.
        requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
        // Set the retry policy for request
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                // retry() below always rethrows, so this reported count never leads to a second
                // attempt, and the request is sent once.
                return 10000;
            }

            @Override
            public int getCurrentTimeout() {
                // Each attempt may take up to 30000 ms, that is 30 seconds, before Volley reports
                // a timeout.
                return 30000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                new Thread(new Runnable() {
                    public void run() {
                        loaderDialog.dismiss();
                    }
                }).start();
                // Rethrowing the error tells Volley to stop retrying, so it hands the failure to
                // the error listener, which dismisses the loader again.
                throw volleyError;
            }
        });
    }

    /**
     * This must be called before any drawer item is tapped. Every click handler calls
     * drawerLayout.closeDrawer(drawerView) and fails on null until this has set both fields.
     */
    public void setupDrawer(int id, DrawerLayout drawer, final Toolbar toolbar) {

        // The drawer view is looked up in the activity by the given id, so the id must exist in
        // the activity's layout at call time.
        drawerView = getActivity().findViewById(id);
        drawerLayout = drawer;
        toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                try {
                    // Makes the activity rebuild its options menu for the open state;
                    // onDrawerClosed does the same for the closed state.
                    FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                    // Raises the drawer above its siblings in z-order so it draws over the
                    // content.
                    drawerLayout.bringToFront();
                    InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // If no view has focus, getCurrentFocus returns null, the call throws, and the
                    // empty catch skips the keyboard step.
                    imm.hideSoftInputFromWindow(FragmentDrawer.this.getActivity().getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {}
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                try {
                    // Fades the toolbar as the drawer slides: an offset of 0 gives alpha 1, 0.5
                    // gives 0.75, and fully open (1) gives 0.5.
                    toolbar.setAlpha(1 - slideOffset / 2);
                } catch (Exception e) {
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                try {
                    // Resets the drawer's scroll, so the next opening starts at the header.
                    scrollView.scrollTo(0,0);
                    FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                    InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(FragmentDrawer.this.getActivity().getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {

                }

            }
        };

        // Registers the toggle as the drawer's only listener through the older setter, so the
        // hooks above receive every open, slide and close event.
        drawerLayout.setDrawerListener(toggle);

        // Posted so syncState runs after the pending layout pass, when the drawer's real open or
        // closed state is known.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Sync the toggle's indicator with the current drawer state
                toggle.syncState();
            }
        });
        try {
            // Covers a drawer that is already open when setup runs, because onDrawerOpened only
            // fires on a new opening.
            if (drawerLayout.isDrawerOpen(drawerView)) {

                InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            }
        } catch (Exception e) {

        }

    }

    /**
     * The body is empty, so a callback passed here is neither stored nor invoked.
     */
    public void setDrawerCallback(DrawerCallback callback) {

    }

    /**
     * The body is empty; the fragment reaches its activity through getActivity() instead.
     */
    public void attachActivity(Activity activity) {

    }

    /** Hands the drawer to the delayed launchers of its menu entries. */
    public static class DrawerNavigator {
        /**
         * The drawer given to the constructor, fixed for the navigator's lifetime.
         */
        public final FragmentDrawer fragmentDrawer;

        public DrawerNavigator(FragmentDrawer fragmentDrawer) {
            this.fragmentDrawer = fragmentDrawer;
        }
    }

    /**
     * Static like profileImage; each inflation rebinds it, and onCreateView sets its text and
     * click listener.
     */
    public static TextView loginSignupText;
    /**
     * Declares no methods, so implementers have nothing to provide.
     */
    public interface DrawerCallback {

    }


    /**
     * Requests the category list for the stored user_id; on success it builds a CategoryAdapter
     * for drawerList. Progress is shown through whatever loadingProgress refers to when the
     * callbacks fire.
     */
    public void loadCategories(){

        // CATEGORIES_LIST selects the request type; an empty user_id is passed when no one is
        // logged in.
        CourseRequest categoriesRequest = new ApiRequest("CATEGORIES_LIST",prefs.getString("user_id",""));
        categoriesRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        // Uses the application-wide queue, unlike fetchMembership, which builds its own.
        categoriesRequest.sendRequest(getActivity(),App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("is",response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // status is read as a string and compared case-insensitively, so both a JSON
                    // boolean true and the string "true" pass.
                    String stat = jsonObject.getString("status");
                    if (stat.equalsIgnoreCase("true")) {

                        // result is read as text and reparsed, so it must hold a JSON array;
                        // anything else throws JSONException, and the old list stays in place.
                        String result = jsonObject.getString("result");
                        categories = new ArrayList<CourseCategory>();

                        JSONArray jsonArray = new JSONArray(result);

                        categories.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject category = jsonArray.getJSONObject(i);
                            String id = category.getString("id");
                            String name = category.getString("name");
                            String slug = category.getString("slug");
                            // Names are trimmed before display; id and slug are kept as given. A
                            // missing id, name or slug in any entry aborts the whole load in the
                            // catch.
                            categories.add(new CourseCategory(name.trim(), id, slug, false));

                        }

                        // A new adapter is built on each success instead of updating the old one,
                        // and an empty result array gives an empty list.
                        adapter = new CategoryAdapter(drawerList.getContext(),categories);
                        drawerList.setAdapter(adapter);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            // Errors are ignored: the progress listener handles the bar, and drawerList keeps
            // whatever it showed before.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * The most recent adapter set on drawerList; loadCategories replaces it after each successful
     * load.
     */
    public CategoryAdapter adapter;
    /**
     * Binds categories to drawer rows. A tap on a row opens CourseListFragment filtered to that
     * category, using the fragment's shared drawer fields and typeface.
     */
    public class CategoryAdapter extends BaseAdapter {

        /**
         * Kept as a field rather than a local, so it refers to the holder of whichever row getView
         * bound last.
         */
        public ViewHolder holder;

        public class ViewHolder {

            public RelativeLayout itemLayout;
            public TextView categoryName;

        }

        public LayoutInflater inflater;
        public ArrayList<CourseCategory> categories;

        public CategoryAdapter(Context c, ArrayList<CourseCategory> categories) {


            inflater = LayoutInflater.from(c);
            this.categories = categories;


        }

        @Override
        public int getCount() {
            // The row count equals the list size, so an empty result shows no rows.
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.category_list_item, parent, false);
                holder = new ViewHolder();

                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.categoryName = (TextView) convertView.findViewById(R.id.catgeory_name);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The typeface and text are set on every bind, because a recycled row still shows the
            // previous category.
            holder.categoryName.setTypeface(openSansTypeface);
            holder.categoryName.setText(categories.get(position).name);

            // The listener is replaced on every bind, so the captured position always matches the
            // category the row now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the home row's label to black when a category is chosen.
                    homeText.setTextColor(Color.parseColor("#000000"));
                    drawerLayout.closeDrawer(drawerView);
                    final Bundle bundle = new Bundle();
                    // CourseListFragment receives the category id, a which_list of all_courses,
                    // and the category name as its title.
                    bundle.putString("selected_category_id",categories.get(position).id);
                    bundle.putString("which_list","all_courses");
                    bundle.putString("title",categories.get(position).name);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            FragmentTransaction transaction;
                            currentFragment = new CourseListFragment();
                            currentFragment.setArguments(bundle);
                            if (currentFragment != null) {
                                transaction = FragmentDrawer.this.getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                // replace removes the fragments in container_body, and the
                                // back-stack entry lets Back return to them.
                                transaction.replace(R.id.container_body, currentFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    },350);


                }
            });

            return convertView;
        }
    }

}
