/*
 * Shows a pageable list of courses in one of seven modes chosen by the "which_list" argument,
 * fetching each page over the network and parsing the JSON reply into CourseListing rows. All the
 * loaders share one static courses list: page 1 clears it and installs a fresh adapter, and later
 * pages append to it and notify the existing adapter. Most modes install a scroll listener that
 * asks for the next page when the last row comes into view. pageNumber and lastTotalItems stop
 * repeat requests, and pageFailed rewinds them after an error. A full-screen dialog collects
 * price, level and sort choices for the filter request, and the enrolled-courses adapter lets a
 * row's featured flag be flipped through setFeatured.
 */
package app.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.HomeActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.kbacademy.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.api.RecommendedCoursesRequest;
import app.course.model.CourseListing;
import app.course.model.RecommendedCourse;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.misc.NetworkReceiver;
import android.util.Log;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/**
 * onCreate must run before onCreateView, because the view setup reads typeface and every loader
 * reads prefs. The view fields below are filled from the inflated layout or from the filter
 * dialog, and the loaders and adapters read them afterwards.
 */
public class CourseListFragment extends Fragment {

    public TextView titleText,emptyText,priceText,insLevelText,sortByText,applyButton,clearButton;
    public CoordinatorLayout rootLayout;
    public RelativeLayout actionBarLayout;
    public LinearLayout priceLayout,insLevelLayout,sortByLayout,priceLayoutSelected,
            insLevelLayoutSelected,sortByLayoutSelected,bottomLayout;
    public ListView courseList;
    public Typeface typeface;
    public MaterialProgressBar topProgress,bottomProgress;
    public FloatingActionButton filterButton;
    /**
     * Read only in the recommended mode of onCreateView. When it holds items they are converted
     * and shown without any request, so it has to be filled before the view is created for that
     * path to be taken.
     */
    public List<RecommendedCourse> recommendedItems = new ArrayList<>();
    public RadioButton freeRadio,lessThanFiftyRadio,fiftyRadio,hundredRadio,
            twoHundredRadio,fourHundredRadio,appropriateRadio,beginnerRadio,intermediateRadio,advancedRadio,
            featuredRadio,freeCoursesRadio,topRatingRadio,topFreeRadio,topPaidRadio,mostViewedRadio;

    /**
     * Static, so one adapter is shared by every instance of this fragment. Each page-1 response of
     * the non-enrolled loaders replaces it, later pages call notifyDataSetChanged on it, and the
     * scroll listeners wait until it is non-null.
     */
    public static CourseAdapter courseAdapter;
    public Spinner courseTypeSpinner;
    public DisplayMetrics metrics;
    public Dialog filterDialog;
    public SharedPreferences prefs;
    /**
     * searchText and courseType keep the first page's query so the scroll listeners can repeat it
     * for later pages. categoryId starts empty and is set only in all_courses mode.
     */
    public String searchText,categoryId = "",courseType;
    public Random random;
    /**
     * An empty string means no choice for that group. priceFilter, levelFilter and sortFilter are
     * emptied when the filter dialog opens and set by its apply button. typeFilter holds the type
     * argument in type_courses mode and is sent in the sort slot.
     */
    public String priceFilter = "",levelFilter = "",sortFilter = "",typeFilter = "";
    public ArrayList<String> spinnerItems = new ArrayList<String>();
    /**
     * Static like courseAdapter. Only the my_courses page-1 response replaces it, and setFeatured
     * and the my-courses scroll listeners rely on it.
     */
    public static MyCourseAdapter myCourseAdapter;

    /**
     * One list holds the rows of whichever mode is showing. Being static, it outlives this
     * fragment's view and is shared across instances. Page 1 of any loader clears it and later
     * pages append to it. Both adapters and setFeatured index into it by row position, so
     * positions stay valid only until the next page-1 load.
     */
    public static ArrayList<CourseListing> courses = new ArrayList<>();

    /**
     * Row count at which the last next-page request was made. A scroll listener ignores events
     * while the count is unchanged, so reaching the end once asks for only one page. Setting it
     * back to 0 lets the next reach of the end trigger again.
     */
    public int lastTotalItems = 0;
    /**
     * Last page requested. It starts at 1 and each scroll listener raises it by one before asking
     * for the next page.
     */
    public int pageNumber = 1;
    /**
     * Set true when a later page is requested and set back to false when any loader receives a
     * success response.
     */
    public boolean loadingMore = false;
    public ImageView backButton,priceIcon,insLevelIcon,sortByIcon;

    /** A later page that failed is asked for again on the next scroll to the end. */
    public void pageFailed(int page) {
        // Page 1 has no earlier page to fall back to, so only later pages rewind. Example: page 3
        // fails, so pageNumber goes back to 2 and lastTotalItems to 0. The next time the end of
        // the list is visible, the listener raises the page to 3 again and repeats the request.
        if (page > 1) {
            pageNumber--;
            lastTotalItems = 0;
        }
    }

    /**
     * Fetches one page of courses of the given type for the stored user and shows them through
     * CourseAdapter. Page 1 replaces the shown list and later pages add to it.
     */
    public void loadCourses(final String type, final int page) {

        // The request carries the course type, the stored user id ("" when none is stored) and the
        // page number as text.
        CourseRequest cr = new ApiRequest("COURSE",
                type,
                prefs.getString("user_id", ""),
                page + "");
        cr.view = rootLayout;
        // Page 1 uses the top bar, so a first load shows above the empty list. Later pages use the
        // bottom bar, next to the rows already shown. onFinish hides both bars, whichever one was
        // shown.
        cr.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                if (page == 1) {
                    topProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    topProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                topProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };

        cr.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment has been detached. Returning here
                // keeps the code below from touching the views or resources of a fragment that is
                // gone.
                if (!isAdded()) return;
                loadingMore = false;
                Log.d("is", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    // Only a status of "true", in any letter case, is treated as data. Any other
                    // status leaves the list and the empty text as they were.
                    if (status.equalsIgnoreCase("true")) {
                        // The result value is read as text and then parsed on its own as the array
                        // of course objects.
                        result = jo.getString("result");
                        JSONArray courseArray = new JSONArray(result);

                        // An empty page 1 means there is nothing to show, so the empty text
                        // appears. An empty later page only means the end has been reached while
                        // the earlier rows are still visible, so the text is hidden.
                        if (courseArray.length() == 0) {
                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            emptyText.setText(R.string.no_course);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        // Clearing happens only for page 1 and only after a "true" status, so a
                        // first request that fails leaves the previous rows in place.
                        if (page == 1) {
                            courses.clear();
                        }

                        // getString throws JSONException when a key is missing. That ends the loop
                        // and skips the adapter step below, while rows already added stay in the
                        // list.
                        for (int i = 0; i < courseArray.length(); i++) {
                            JSONObject jsonObject = courseArray.getJSONObject(i);
                            String courseId = jsonObject.getString("course_id");
                            String course_name = jsonObject.getString("course_name");
                            String course_image = jsonObject.getString("course_image");
                            String rating = jsonObject.getString("rating");
                            String price = jsonObject.getString("price");
                            String author = jsonObject.getString("author");
                            String subscribed = jsonObject.getString("is_subscribed");
                            String wishlist = jsonObject.getString("is_wishlist");
                            String shareUrl = jsonObject.getString("share_url");
                            String description = jsonObject.getString("course_description");

                            courses.add(new CourseListing(course_name, author, price, course_image, courseId, rating, subscribed, wishlist, shareUrl, description));
                        }
                        // A new adapter on page 1 puts the list view back at the top with only the
                        // new rows. A later page reuses the adapter, which holds this same list
                        // object, so notifyDataSetChanged is enough to show the appended rows.
                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                courseList.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Rewinds the page counters so the same page can be asked for again, then shows a
                // retry message on the root layout.
                pageFailed(page);
                MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });
    }


    /**
     * Fetches one page of the user's enrolled courses, "all" or "completed" as the spinner
     * chooses, and binds them through MyCourseAdapter. Progress bars, empty-text handling and
     * paging work as in loadCourses, but each row carries a completion value and a featured flag
     * instead of a price and a subscription flag.
     */
    public void loadMyCourses(final String type, final int page) {

        CourseRequest cr = new ApiRequest("MYCOURSE",
                type,
                prefs.getString("user_id", ""),
                page + "");
        cr.view = rootLayout;
        cr.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                if (page == 1) {
                    topProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    topProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                topProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };

        cr.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) return;
                loadingMore = false;
                Log.d("is", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        result = jo.getString("result");
                        JSONArray courseArray = new JSONArray(result);

                        // An empty later page hides the text because the earlier enrolled rows are
                        // still shown.
                        if (courseArray.length() == 0) {

                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }

                            emptyText.setText(R.string.no_course);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            courses.clear();
                        }

                        for (int i = 0; i < courseArray.length(); i++) {
                            JSONObject jsonObject = courseArray.getJSONObject(i);
                            String courseId = jsonObject.getString("course_id");
                            String course_name = jsonObject.getString("course_name");
                            String course_image = jsonObject.getString("course_image");
                            // The key contains a space and a percent sign. Its value is stored as
                            // the listing's completion, which MyCourseAdapter reads back through
                            // getCompletion.
                            String completed = jsonObject.getString("completed %");
                            String author = jsonObject.getString("author");
                            String wishlist = jsonObject.getString("is_wishlist");
                            String shareUrl = jsonObject.getString("share_url");
                            String rating = jsonObject.getString("rating");
                            String description = jsonObject.getString("course_description");
                            String featured = jsonObject.getString("is_featured");
                            // This constructor takes eleven arguments in a different order from
                            // the ten-argument one used for other lists. The featured flag is
                            // passed tenth, and setFeatured and MyCourseAdapter later read it as
                            // the featured field.
                            courses.add(new CourseListing(course_name, author, completed, course_image, courseId, wishlist, shareUrl, rating, description, featured, ""));
                        }


                        // Page 1 replaces myCourseAdapter, and the my-courses scroll listeners
                        // stay idle until that adapter exists.
                        if (getActivity() != null) {
                            if (page == 1) {
                                myCourseAdapter = new MyCourseAdapter(getActivity(), courses);
                                courseList.setAdapter(myCourseAdapter);
                            } else {
                                myCourseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                pageFailed(page);
                MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));

            }
        });

    }

    /**
     * Fetches one page of the user's wishlist and binds it through CourseAdapter. Here the page
     * number comes before the user id, which is the reverse of the other loaders' order.
     */
    public void loadWishlist(final int page) {


        CourseRequest cr = new ApiRequest(
                "COURSE_WISHLIST",
                page + "",
                prefs.getString("user_id", ""));
        cr.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                if (page == 1) {
                    topProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    topProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                topProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        cr.view = rootLayout;

        cr.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) return;
                loadingMore = false;
                Log.d("is", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        result = jo.getString("result");
                        JSONArray courseArray = new JSONArray(result);
                        // An empty wishlist on page 1 shows the fixed "No courses" text. An empty
                        // later page hides it.
                        if (courseArray.length() == 0) {

                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }

                            emptyText.setText("No courses");
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            courses.clear();
                        }

                        for (int i = 0; i < courseArray.length(); i++) {
                            JSONObject jsonObject = courseArray.getJSONObject(i);
                            String courseId = jsonObject.getString("course_id");
                            String course_name = jsonObject.getString("course_name");
                            String course_image = jsonObject.getString("course_image");
                            String rating = jsonObject.getString("rating");
                            String price = jsonObject.getString("price");
                            String author = jsonObject.getString("author");
                            String subscribed = jsonObject.getString("is_subscribed");
                            String shareUrl = jsonObject.getString("share_url");
                            String description = jsonObject.getString("course_description");

                            // Every row in this reply is on the wishlist, so the wishlist flag is
                            // set to "1" and not read from the reply.
                            courses.add(new CourseListing(course_name, author, price, course_image, courseId, rating, subscribed,
                                    "1", shareUrl, description));
                        }
                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                courseList.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                pageFailed(page);
                MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page of courses for a category id, price range, level and sort key, all sent
     * with the user id and the page. all_courses mode passes empty strings for all three filters,
     * and type_courses mode puts its type in the sort slot with an empty category. Example:
     * filterCourses("", "50-99", "beginner", "", 2) sends an empty category, price "50-99", level
     * "beginner", an empty sort and page "2".
     */
    public void filterCourses(final String id, final String price, final String level, final String sort, final int page) {

        CourseRequest cr = new ApiRequest("FILTER_COURSELIST",
                prefs.getString("user_id", ""),
                id,
                price,
                level,
                sort,
                page + "");
        cr.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                if (page == 1) {
                    topProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    topProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                topProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        cr.view = rootLayout;

        cr.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) return;
                loadingMore = false;
                Log.d("is", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        result = jo.getString("result");
                        JSONArray courseArray = new JSONArray(result);

                        if (courseArray.length() == 0) {
                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            // getResources() needs an attached fragment, which the isAdded check
                            // at the start of this callback ensures.
                            emptyText.setText(getResources().getString(R.string.no_course));
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            courses.clear();
                        }

                        for (int i = 0; i < courseArray.length(); i++) {
                            JSONObject jsonObject = courseArray.getJSONObject(i);
                            String courseId = jsonObject.getString("course_id");
                            String course_name = jsonObject.getString("course_name");
                            String course_image = jsonObject.getString("course_image");
                            String rating = jsonObject.getString("rating");
                            String price = jsonObject.getString("price");
                            String author = jsonObject.getString("author");
                            String subscribed = jsonObject.getString("is_subscibed");
                            String wishlist = jsonObject.getString("is_wishlist");
                            String shareUrl = jsonObject.getString("share_url");
                            String description = jsonObject.getString("course_description");
                            courses.add(new CourseListing(course_name, author, price, course_image, courseId, rating, subscribed, wishlist, shareUrl, description));
                        }
                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                courseList.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                pageFailed(page);
                MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));

            }
        });

    }

    /**
     * Fetches one page of courses that match the search text for the stored user. The parameter
     * shadows the searchText field, and the search-mode scroll listener passes that field back in
     * for later pages.
     */
    public void searchCourses(final String searchText, final int page) {

        CourseRequest cr = new ApiRequest("SEARCH_COURSELIST",
                searchText,
                prefs.getString("user_id", ""),
                page + "");
        cr.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                if (page == 1) {
                    topProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    topProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                topProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };

        cr.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) return;
                loadingMore = false;
                Log.d("is", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");

                    if (status.equalsIgnoreCase("true")) {
                        result = jo.getString("result");
                        JSONArray courseArray = new JSONArray(result);
                        // An empty first page of results shows the no-course message. An empty
                        // later page hides it.
                        if (courseArray.length() == 0) {

                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            emptyText.setText(R.string.no_course);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            courses.clear();
                        }

                        for (int i = 0; i < courseArray.length(); i++) {
                            JSONObject jsonObject = courseArray.getJSONObject(i);
                            String courseId = jsonObject.getString("course_id");
                            String course_name = jsonObject.getString("course_name");
                            String course_image = jsonObject.getString("course_image");
                            String rating = jsonObject.getString("rating");
                            String price = jsonObject.getString("price");
                            String author = jsonObject.getString("author");
                            String subscribed = jsonObject.getString("is_subscribed");
                            String wishlist = jsonObject.getString("is_wishlist");
                            String shareUrl = jsonObject.getString("share_url");
                            String description = jsonObject.getString("course_description");
                            courses.add(new CourseListing(course_name, author, price, course_image, courseId, rating, subscribed, wishlist, shareUrl, description));
                        }
                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                courseList.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                pageFailed(page);
                MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));

            }
        });

    }

    /**
     * Flips the featured flag of one of the user's courses. featuredFlag is the current flag: "1"
     * sends "0", and anything else sends "1". On success the row at pos is updated in place.
     */
    public void setFeatured(final String id, final String featuredFlag, final int pos, final MaterialProgressBar featuredProgress) {

        CourseRequest cr;

        if (featuredFlag.equalsIgnoreCase("1")){
            cr = new ApiRequest("SET_FEAT_UNFEAT",
                    id,
                    prefs.getString("user_id", ""),
                    "0");
        }
        else {
            cr = new ApiRequest("SET_FEAT_UNFEAT",
                    id,
                    prefs.getString("user_id", ""),
                    "1");
        }

        // Only this row's small spinner shows progress; the list's top and bottom bars are not
        // used.
        cr.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                featuredProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                featuredProgress.setVisibility(View.GONE);
            }
        };
        // This request is sent as POST. The list loaders do not set a method on their requests.
        cr.method = Request.Method.POST;
        cr.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {

                Log.d("is", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    // The flag changes only after a "true" status, so a failed call leaves the
                    // label as it was. pos indexes the static courses list, so that list must
                    // still hold the same rows as when the label was tapped.
                    if (status.equalsIgnoreCase("true")) {
                        result = jo.getString("result");
                        if (featuredFlag.equalsIgnoreCase("1")){
                            courses.get(pos).featured ="0";
                        }
                        else {
                            courses.get(pos).featured ="1";
                        }
                        // Notifying the adapter rebinds the visible rows, so this row's label
                        // switches between the featured and unfeatured texts.
                        myCourseAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }
        });

    }

    /**
     * Sets up helpers used later: the session's preferences, read for the user id, the typeface
     * loaded from assets, the screen metrics, and the Random that randomColor draws from.
     * getActivity() is non-null here because the fragment is attached when onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = App.getSession().getPreferences();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        random = new Random();
    }

    /**
     * Inflates the list screen, styles its progress bars and filter button, and wires the spinner
     * and the filter dialog. It then reads which_list from the arguments to choose the first load
     * and the paging listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        v = inflater.inflate(R.layout.view_all_courses, container, false);
        courseList = (ListView) v.findViewById(R.id.all_courses);
        filterButton = (FloatingActionButton) v.findViewById(R.id.sort_filter);
        topProgress = (MaterialProgressBar) v.findViewById(R.id.loading_progress);
        // Tint lists need API 21. Below that, the drawable gets a color filter instead, skipped
        // when the bar has no indeterminate drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (topProgress.getIndeterminateDrawable() != null)
                topProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,
                        PorterDuff.Mode.SRC_IN);
        }
        bottomProgress = (MaterialProgressBar) v.findViewById(R.id.bottom_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (bottomProgress.getIndeterminateDrawable() != null)
                bottomProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,
                        PorterDuff.Mode.SRC_IN);
        }

        // Hides the home screen's search view while this list is shown. HomeActivity.searchView is
        // static and must already be set when this view is created.
        HomeActivity.searchView.setVisibility(View.GONE);
        emptyText = (TextView) v.findViewById(R.id.empty_text);
        rootLayout = (CoordinatorLayout) v.findViewById(R.id.root_layout);
        v.findViewById(R.id.div3);
        titleText = (TextView) v.findViewById(R.id.title_bar);
        emptyText.setTypeface(typeface);
        titleText.setTypeface(typeface, Typeface.BOLD);
        courseTypeSpinner = (Spinner) v.findViewById(R.id.course_type);
        // The list is a field, so it is emptied before refilling. Otherwise a recreated view would
        // show each spinner entry twice.
        spinnerItems.clear();
        spinnerItems.add(getResources().getString(R.string.all_courses));
        spinnerItems.add(getResources().getString(R.string.compl_courses));
        filterButton.setColorNormal(ApiConfig.highlightColor);
        filterButton.setColorPressed(ApiConfig.highlightColor);

        ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerItems);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseTypeSpinner.setAdapter(spinAdapter);

        // The selection is matched by its text against the same string resources that filled the
        // spinner, so the two must stay equal.
        courseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selected = adapterView.getSelectedItem().toString();
                // Choosing all courses reloads page 1 and resets the counters but keeps the scroll
                // listener already installed.
                if (selected.equalsIgnoreCase(getResources().getString(R.string.all_courses))) {
                    loadMyCourses("all", 1);
                    pageNumber = 1;
                    lastTotalItems = 0;
                } else if (selected.equalsIgnoreCase(getResources().getString(R.string.compl_courses))) {
                    loadMyCourses("completed", 1);
                    pageNumber = 1;
                    lastTotalItems = 0;
                    // Replaces the paging listener so later pages ask for the chosen courses.
                    courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int i) {

                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                            // Returns while the list is empty, while the adapter does not exist
                            // yet, or while the row count still equals the count at the last
                            // request, so reaching the end once asks for only one page.
                            if (totalCount == 0 || myCourseAdapter == null || lastTotalItems == totalCount) {
                                return;
                            }
                            // Example: with 10 rows, first visible 4 and 6 visible, the sum 10
                            // equals the total, so page 2 is asked for and lastTotalItems becomes
                            // 10. Later scroll events return early until the new rows raise the
                            // total.
                            int visibleEnd = firstVisibleItem + visibleItemCount;
                            if (visibleEnd == totalCount) {
                                lastTotalItems = totalCount;
                                pageNumber++;
                                loadingMore = true;
                                // The type is read from the spinner at each scroll: position 0
                                // means "all" and any other position means "completed". This
                                // listener therefore stays correct after the user switches back to
                                // all courses.
                                loadMyCourses(courseTypeSpinner.getSelectedItemPosition() == 0 ? "all" : "completed", pageNumber);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One animation instance is loaded once and replayed on the right pane each time the
        // dialog opens and each time a left tab is tapped.
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_bottom_right_in);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog and new views are built on every tap, so the radio and layout
                // fields always point at the current dialog's widgets.
                filterDialog = new Dialog(getActivity(), R.style.DialogAnimation);
                // Android requires the no-title feature to be requested before setContentView,
                // which is why this call comes first.
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = filterDialog.getWindow();

                // Setting the status bar color needs API 21, so older devices keep their default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(ApiConfig.primaryColorFaded);
                }

                filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                filterDialog.setContentView(R.layout.filter_layout);
                filterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                filterDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

                TextView actionbartext = filterDialog.findViewById(R.id.action_bar_txt);
                actionbartext.setTypeface(typeface);
                final RelativeLayout rightPane = (RelativeLayout) filterDialog.findViewById(R.id.rightLayout);
                rightPane.startAnimation(animation);

                LinearLayout leftMenu = (LinearLayout) filterDialog.findViewById(R.id.menu);
                leftMenu.setBackgroundColor(ApiConfig.primaryColorFaded);
                priceLayoutSelected = (LinearLayout) filterDialog.findViewById(R.id.price);
                insLevelLayoutSelected = (LinearLayout) filterDialog.findViewById(R.id.ins_level);
                sortByLayoutSelected = (LinearLayout) filterDialog.findViewById(R.id.sort_by);
                priceText = (TextView) filterDialog.findViewById(R.id.price_txt);
                insLevelText = (TextView) filterDialog.findViewById(R.id.ins_level_txt);
                sortByText = (TextView) filterDialog.findViewById(R.id.sort_by_txt);
                applyButton = (TextView) filterDialog.findViewById(R.id.apply);
                clearButton = (TextView) filterDialog.findViewById(R.id.clear);
                backButton = (ImageView) filterDialog.findViewById(R.id.back_btn);
                priceLayout = (LinearLayout) filterDialog.findViewById(R.id.price_layout);
                insLevelLayout = (LinearLayout) filterDialog.findViewById(R.id.ins_layout);
                sortByLayout = (LinearLayout) filterDialog.findViewById(R.id.sort_layout);
                actionBarLayout = (RelativeLayout) filterDialog.findViewById(R.id.action_bar_layout);
                actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                bottomLayout = (LinearLayout) filterDialog.findViewById(R.id.bottom_layout);
                priceIcon = (ImageView) filterDialog.findViewById(R.id.price_icon);
                insLevelIcon = (ImageView) filterDialog.findViewById(R.id.ins_icon);
                sortByIcon = (ImageView) filterDialog.findViewById(R.id.sort_by_icon);
                applyButton.setBackgroundColor(ApiConfig.primaryColor);
                clearButton.setBackgroundColor(ApiConfig.primaryColor);

                // Each opening starts with all three filters empty. The apply button fills them
                // again from the radios that are checked at that moment.
                priceFilter = "";
                levelFilter = "";
                sortFilter = "";

                freeRadio = filterDialog.findViewById(R.id.free);
                lessThanFiftyRadio = filterDialog.findViewById(R.id.lessthan_fifty);
                fiftyRadio = filterDialog.findViewById(R.id.fifty);
                hundredRadio = filterDialog.findViewById(R.id.hundred);
                twoHundredRadio = filterDialog.findViewById(R.id.two_hundred);
                fourHundredRadio = filterDialog.findViewById(R.id.four_hundred);
                appropriateRadio = filterDialog.findViewById(R.id.appropriate);
                beginnerRadio = filterDialog.findViewById(R.id.beginner);
                intermediateRadio = filterDialog.findViewById(R.id.intermediate);
                advancedRadio = filterDialog.findViewById(R.id.advanced);
                featuredRadio = filterDialog.findViewById(R.id.featured);
                freeCoursesRadio = filterDialog.findViewById(R.id.free_courses);
                topRatingRadio = filterDialog.findViewById(R.id.top_rating);
                topFreeRadio = filterDialog.findViewById(R.id.top_free);
                topPaidRadio = filterDialog.findViewById(R.id.top_paid);
                mostViewedRadio = filterDialog.findViewById(R.id.most_viewed);

                priceText.setTypeface(typeface);
                insLevelText.setTypeface(typeface);
                sortByText.setTypeface(typeface);
                applyButton.setTypeface(typeface);
                clearButton.setTypeface(typeface);
                freeRadio.setTypeface(typeface);
                lessThanFiftyRadio.setTypeface(typeface);
                fiftyRadio.setTypeface(typeface);
                hundredRadio.setTypeface(typeface);
                twoHundredRadio.setTypeface(typeface);
                fourHundredRadio.setTypeface(typeface);
                appropriateRadio.setTypeface(typeface);
                beginnerRadio.setTypeface(typeface);
                intermediateRadio.setTypeface(typeface);
                advancedRadio.setTypeface(typeface);
                featuredRadio.setTypeface(typeface);
                freeCoursesRadio.setTypeface(typeface);
                topRatingRadio.setTypeface(typeface);
                topFreeRadio.setTypeface(typeface);
                topPaidRadio.setTypeface(typeface);
                mostViewedRadio.setTypeface(typeface);


                // The price labels are built at run time so they show the configured currency
                // code. Example: a code of "X" makes the second range read "X 50 - X 99". Each
                // label's range matches the string the apply button sends for it.
                lessThanFiftyRadio.setText(getResources().getString(R.string.less_than) + " " + ApiConfig.currencyCode + " 50");
                fiftyRadio.setText(ApiConfig.currencyCode + " 50" + " - " + ApiConfig.currencyCode + " 99");
                hundredRadio.setText(ApiConfig.currencyCode + " 100" + " - " + ApiConfig.currencyCode + " 199");
                twoHundredRadio.setText(ApiConfig.currencyCode + " 200" + " - " + ApiConfig.currencyCode + " 299");
                fourHundredRadio.setText(ApiConfig.currencyCode + " 400" + " - " + ApiConfig.currencyCode + " 499");

                // Each left tab shows its own right-side section and hides the other two. It gives
                // its own label one text color and the others the other color, swaps in its
                // colored icon and the plain icons for the rest, and replays the slide-in
                // animation.
                priceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        priceLayoutSelected.setVisibility(View.VISIBLE);
                        insLevelLayoutSelected.setVisibility(View.GONE);
                        sortByLayoutSelected.setVisibility(View.GONE);
                        priceText.setTextColor(Color.parseColor("#f4b044"));
                        insLevelText.setTextColor(Color.parseColor("#ffffff"));
                        sortByText.setTextColor(Color.parseColor("#ffffff"));
                        priceIcon.setImageResource(R.drawable.price_color);
                        insLevelIcon.setImageResource(R.drawable.ins_level_icon);
                        sortByIcon.setImageResource(R.drawable.sort_by_icon);
                        rightPane.startAnimation(animation);
                    }
                });

                // Same pattern as the price tab, for the level section.
                insLevelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        priceLayoutSelected.setVisibility(View.GONE);
                        insLevelLayoutSelected.setVisibility(View.VISIBLE);
                        sortByLayoutSelected.setVisibility(View.GONE);
                        priceText.setTextColor(Color.parseColor("#ffffff"));
                        insLevelText.setTextColor(Color.parseColor("#f4b044"));
                        sortByText.setTextColor(Color.parseColor("#ffffff"));
                        priceIcon.setImageResource(R.drawable.price_icon);
                        insLevelIcon.setImageResource(R.drawable.ins_color);
                        sortByIcon.setImageResource(R.drawable.sort_by_icon);
                        rightPane.startAnimation(animation);
                    }
                });

                // Same pattern as the price tab, for the sort section.
                sortByLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        priceLayoutSelected.setVisibility(View.GONE);
                        insLevelLayoutSelected.setVisibility(View.GONE);
                        sortByLayoutSelected.setVisibility(View.VISIBLE);
                        priceText.setTextColor(Color.parseColor("#ffffff"));
                        insLevelText.setTextColor(Color.parseColor("#ffffff"));
                        sortByText.setTextColor(Color.parseColor("#f4b044"));
                        priceIcon.setImageResource(R.drawable.price_icon);
                        insLevelIcon.setImageResource(R.drawable.ins_level_icon);
                        sortByIcon.setImageResource(R.drawable.sort_color);
                        rightPane.startAnimation(animation);
                    }
                });

                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes first, and the checks below still read its radio
                        // buttons afterwards.
                        filterDialog.dismiss();
                        // Within each group the checks run in order, so if two buttons were both
                        // checked the later one in this order wins. Example: with only
                        // hundredRadio checked, priceFilter becomes "100-199". With no price
                        // button checked, it stays empty.
                        if (freeRadio.isChecked()) {
                            priceFilter = "0-0";
                        }
                        if (lessThanFiftyRadio.isChecked()) {
                            priceFilter = "1-49";
                        }
                        if (fiftyRadio.isChecked()) {
                            priceFilter = "50-99";
                        }
                        if (hundredRadio.isChecked()) {
                            priceFilter = "100-199";
                        }
                        if (twoHundredRadio.isChecked()) {
                            priceFilter = "200-299";
                        }
                        if (fourHundredRadio.isChecked()) {
                            priceFilter = "400-499";
                        }

                        if (beginnerRadio.isChecked()) {
                            levelFilter = "beginner";
                        }
                        // The appropriate-for-all level button sends "all".
                        if (appropriateRadio.isChecked()) {
                            levelFilter = "all";
                        }
                        if (intermediateRadio.isChecked()) {
                            levelFilter = "intermediate";
                        }
                        if (advancedRadio.isChecked()) {
                            levelFilter = "advanced";
                        }

                        // Each sort button maps to one sort key, and the last checked one in this
                        // order wins.
                        if (featuredRadio.isChecked()) {
                            sortFilter = "featured";
                        }
                        if (freeCoursesRadio.isChecked()) {
                            sortFilter = "freecourses";
                        }
                        if (topRatingRadio.isChecked()) {
                            sortFilter = "toprated";
                        }
                        if (topFreeRadio.isChecked()) {
                            sortFilter = "topfree";
                        }
                        if (topPaidRadio.isChecked()) {
                            sortFilter = "toppaid";
                        }
                        if (mostViewedRadio.isChecked()) {
                            sortFilter = "mostviewed";
                        }

                        // With nothing chosen only the title is shown; any choice reloads the list.
                        if (priceFilter.isEmpty() && levelFilter.isEmpty() && sortFilter.isEmpty()) {
                            titleText.setVisibility(View.VISIBLE);
                        } else {
                            titleText.setVisibility(View.GONE);
                            // The filter request keeps the list's category (empty outside one).
                            filterCourses(categoryId, priceFilter, levelFilter, sortFilter, 1);
                            // Resets the page and installs a listener that pages with the same
                            // filters and category. It replaces whatever paging listener the mode
                            // had installed.
                            pageNumber = 1;
                            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView absListView, int i) {

                                }

                                @Override
                                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                                    if (totalCount == 0 || courseAdapter == null || lastTotalItems == totalCount) {
                                        return;
                                    }

                                    int visibleEnd = firstVisibleItem + visibleItemCount;
                                    if (visibleEnd == totalCount) {
                                        lastTotalItems = totalCount;
                                        pageNumber++;
                                        loadingMore = true;
                                        filterCourses(categoryId, priceFilter, levelFilter, sortFilter, pageNumber);
                                    }
                                }
                            });
                        }
                    }
                });

                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unchecks all sixteen options without touching the filter strings or the
                        // list. A cleared choice takes effect only when apply is tapped.
                        freeRadio.setChecked(false);
                        lessThanFiftyRadio.setChecked(false);
                        fiftyRadio.setChecked(false);
                        hundredRadio.setChecked(false);
                        twoHundredRadio.setChecked(false);
                        fourHundredRadio.setChecked(false);
                        appropriateRadio.setChecked(false);
                        beginnerRadio.setChecked(false);
                        intermediateRadio.setChecked(false);
                        advancedRadio.setChecked(false);
                        featuredRadio.setChecked(false);
                        freeCoursesRadio.setChecked(false);
                        topRatingRadio.setChecked(false);
                        topFreeRadio.setChecked(false);
                        topPaidRadio.setChecked(false);
                        mostViewedRadio.setChecked(false);
                    }
                });

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the dialog without applying. The filter strings keep the empty
                        // values set when the dialog opened, and the list is not reloaded.
                        filterDialog.dismiss();
                        filterDialog = new Dialog(getActivity(), R.style.DialogAnimation);
                    }
                });

                // Shown only after every view and listener is set up, so the first frame already
                // has the configured colors and labels.
                filterDialog.show();
            }
        });

        // getArguments() must be non-null and hold which_list, or this line throws. The match
        // ignores letter case, and a value matching none of the modes below leaves the screen with
        // no first load and no paging listener.
        if (getArguments().getString("which_list").equalsIgnoreCase("wishlist")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setText(getArguments().getString("title"));
            // The first page is requested before the listener is installed. The listener's
            // courseAdapter check keeps it idle until that page's response has created the
            // adapter.
            loadWishlist(1);
            pageNumber = 1;
            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                    if (totalCount == 0 || courseAdapter == null || lastTotalItems == totalCount) {
                        return;
                    }

                    int visibleEnd = firstVisibleItem + visibleItemCount;
                    if (visibleEnd == totalCount) {
                        lastTotalItems = totalCount;
                        pageNumber++;
                        loadingMore = true;
                        loadWishlist(pageNumber);
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("all_courses")) {
            filterButton.setVisibility(View.VISIBLE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setText(getArguments().getString("title"));
            // Kept in the field so the filter dialog's requests and this mode's paging both use
            // this category.
            categoryId = getArguments().getString("selected_category_id");
            filterCourses(categoryId, "", "", "", 1);
            pageNumber = 1;
            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                    if (totalCount == 0 || courseAdapter == null || lastTotalItems == totalCount) {
                        return;
                    }

                    int visibleEnd = firstVisibleItem + visibleItemCount;
                    if (visibleEnd == totalCount) {
                        lastTotalItems = totalCount;
                        pageNumber++;
                        loadingMore = true;
                        // Paging here always sends empty filters. Once the dialog applies a
                        // filter, its own listener replaces this one.
                        filterCourses(categoryId, "","","",pageNumber);
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("my_courses")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.VISIBLE);
            titleText.setText(getArguments().getString("title"));
            // The spinner takes the title's place in this mode, so the title text is set but
            // hidden.
            titleText.setVisibility(View.GONE);
            loadMyCourses("all", 1);
            pageNumber = 1;
            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                    // Checks myCourseAdapter, because this mode's rows are bound by
                    // MyCourseAdapter and courseAdapter may be null or belong to another mode.
                    if (totalCount == 0 || myCourseAdapter == null || lastTotalItems == totalCount) {
                        return;
                    }

                    int visibleEnd = firstVisibleItem + visibleItemCount;
                    if (visibleEnd == totalCount) {
                        lastTotalItems = totalCount;
                        pageNumber++;
                        loadingMore = true;
                        // Always asks for "all". Choosing completed courses in the spinner
                        // replaces this listener with one that reads the spinner position.
                        loadMyCourses("all",pageNumber);
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("type_courses")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            // The type argument goes in the sort slot of the filter request, with no category,
            // price or level.
            typeFilter = getArguments().getString("type");
            filterCourses("", "", "", typeFilter, 1);
            pageNumber = 1;
            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                    if (totalCount == 0 || courseAdapter == null || lastTotalItems == totalCount) {
                        return;
                    }

                    int visibleEnd = firstVisibleItem + visibleItemCount;
                    if (visibleEnd == totalCount) {
                        lastTotalItems = totalCount;
                        pageNumber++;
                        loadingMore = true;
                        filterCourses("", "","",typeFilter,pageNumber);
                    }
                }
            });
        } else if (getArguments().getString("which_list").equalsIgnoreCase("search")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            // Search mode uses a fixed title instead of the title argument.
            titleText.setText("Search Courses");
            searchText = getArguments().getString("search_txt");
            searchCourses(searchText,1);
            pageNumber = 1;
            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                    if (totalCount == 0 || courseAdapter == null || lastTotalItems == totalCount) {
                        return;
                    }

                    int visibleEnd = firstVisibleItem + visibleItemCount;
                    if (visibleEnd == totalCount) {
                        lastTotalItems = totalCount;
                        pageNumber++;
                        loadingMore = true;
                        searchCourses(searchText,pageNumber);
                    }
                }
            });
        }else if (getArguments().getString("which_list").equalsIgnoreCase("courses")) {

            filterButton.setVisibility(View.VISIBLE);
            courseTypeSpinner.setVisibility(View.GONE);

            titleText.setText(getArguments().getString("title"));
            // Stored so the scroll listener asks for later pages of the same type.
            courseType = getArguments().getString("type");
            loadCourses(courseType, 1);
            pageNumber = 1;
            courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
                    if (totalCount == 0 || courseAdapter == null || lastTotalItems == totalCount) {
                        return;
                    }

                    int visibleEnd = firstVisibleItem + visibleItemCount;
                    if (visibleEnd == totalCount) {
                        lastTotalItems = totalCount;
                        pageNumber++;
                        loadingMore = true;
                        loadCourses(courseType,pageNumber);
                    }
                }
            });
        }else if (getArguments().getString("which_list").equalsIgnoreCase("recommended")) {
            filterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setText(getArguments().getString("title"));
            courseType = getArguments().getString("type");

            // The trending page hands over the list it already holds; otherwise it is fetched.
            if(recommendedItems != null && !recommendedItems.isEmpty()){

                courses.clear();
                for (RecommendedCourse course : recommendedItems) {
                    // Each item is converted by toCourseListing, and the adapter is built
                    // directly, with no request and no progress bar.
                    courses.add(course.toCourseListing());
                }

                courseAdapter = new CourseAdapter(getActivity(), courses);
                courseList.setAdapter(courseAdapter);

            }else {
                // Without a connection nothing is loaded. This mode installs no scroll listener,
                // so the list does not page.
                if (NetworkReceiver.isOnline()) {
                    final RecommendedCoursesCallback recommendedCallback = new RecommendedCoursesCallback(this);
                    new RecommendedCoursesRequest().execute(recommendedCallback, null);
                }
            }
        }
        return v;
    }

    /**
     * Gives each cover a random placeholder color that shows until its image loads. Color.red of
     * white is 255, so each channel is (255 + r) / 4 with r from 0 to 255. r = 0 gives 63 and r =
     * 255 gives 127, so every channel lies between 63 and 127.
     */
    public int randomColor() {
        int red = Color.red(Color.WHITE);
        int green = Color.green(Color.WHITE);
        int blue = Color.blue(Color.WHITE);

        red = (red + random.nextInt(256)) / 4;
        green = (green + random.nextInt(256)) / 4;
        blue = (blue + random.nextInt(256)) / 4;

        return Color.rgb(red, green, blue);
    }
    /**
     * Binds CourseListing rows for the wishlist, all_courses, type_courses, search, courses and
     * recommended modes, reusing row views through a CourseHolder stored as the view's tag. Every
     * construction in this fragment passes the static courses list, so rows appended by the
     * loaders appear after notifyDataSetChanged.
     */
    public class CourseAdapter extends BaseAdapter {
        public CourseHolder holder;
        public LayoutInflater inflater;
        public ArrayList<CourseListing> courses;
        public Context context;

        public CourseAdapter(Context context, ArrayList<CourseListing> courses) {
            this.context = context;
            if (context != null)
                inflater = LayoutInflater.from(context);

            this.courses = courses;
        }

        @Override
        public int getCount() {

            // The list calls getCount whenever it lays out or refreshes, so the empty text follows
            // the row count: shown with the no-course message at zero rows and hidden otherwise.
            if (courses.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.no_course);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            return courses.size();
        }

        @Override
        public Object getItem(int i) {
            return courses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated only when the list has none to recycle. Its child views
            // are looked up once and kept in the holder that is set as its tag.
            if (view == null) {

                view = inflater.inflate(R.layout.viewall_course_item, viewGroup, false);
                holder = new CourseHolder();

                holder.itemLayout = (RelativeLayout)view.findViewById(R.id.item_layout);
                holder.title = (TextView) view.findViewById(R.id.course_title);
                holder.author = (TextView) view.findViewById(R.id.course_author);
                holder.price = (TextView) view.findViewById(R.id.original_price);
                holder.coverImage = (ImageView) view.findViewById(R.id.course_cover_image);
                holder.ratingBar = (SimpleRatingBar)view.findViewById(R.id.course_rating);
                holder.author.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.price.setTypeface(typeface);
                view.setTag(holder);
            } else {
                holder = (CourseHolder) view.getTag();
            }
            // the image callback may run after this adapter has bound another row
            final CourseHolder current = holder;

            holder.title.setText(courses.get(i).getName());
            String lessonTxt = courses.get(i).description;
            // The description, not the author, fills the second line, and null becomes empty text.
            lessonTxt = lessonTxt == null ? "" : lessonTxt;
            holder.author.setText(lessonTxt);
            String price = courses.get(i).getPrice();
            // A price of "0" or "0.00", in any case, shows the free label. Anything else gets the
            // currency code and a space in front, so "49" shows as the code followed by 49. Other
            // zero forms such as "0.0" also get the prefix.
            if(price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00"))
                holder.price.setText(R.string.free_txt);
            else
                holder.price.setText(ApiConfig.currencyCode + " " +courses.get(i).getPrice());


            try {
                // Reads the rating from the static list, which is the same list this adapter
                // holds. A rating that does not parse as a float is ignored, and the bar keeps
                // whatever value it had.
                float rating = Float.parseFloat(CourseListFragment.courses.get(i).getRating());
                holder.ratingBar.setRating(rating);
            }catch (Exception ignored){}

            // A new random color is drawn each time the row binds, so a row's placeholder color
            // can change when it scrolls back into view.
            int color = randomColor();
            holder.coverImage.setBackgroundColor(color);

            RequestCreator imageRequest = App.getImageLoader().load(courses.get(i).getImage());
            // The image is resized to fit the cover view.
            imageRequest.fit();
            // The callback clears the placeholder only on success, so a failed load leaves the
            // colored background visible.
            imageRequest.into(holder.coverImage,
                    new Callback() {
                @Override
                public void onSuccess() {
                    current.coverImage.setBackground(null);
                }

                @Override
                public void onError(Exception e) {

                }
            });

            // The listener captures position i, so it opens whichever course sits at that index in
            // the list when the tap happens.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        String title = courses.get(i).getName();
                        String author_name = courses.get(i).getAuthor();
                        String image = courses.get(i).getImage();
                        String course_id = courses.get(i).getCourseId();
                        String subscribed = courses.get(i).isSubscribed;
                        subscribed = subscribed == null ? "" : subscribed;
                        String isWishlisted = courses.get(i).getWishlisted();
                        String shareUrl = courses.get(i).getShareUrl();
                        String price = courses.get(i).getPrice();
                        // Subscribed rows ("1", any case) open the enrolled detail screen. Other
                        // rows, including a null flag read as empty, open the course detail screen
                        // with the row position and a page_course marker.
                        if (subscribed.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(context, EnrolledCourseDetailActivity.class);
                            intent.putExtra("course_name", title);
                            intent.putExtra("course_author", author_name);
                            intent.putExtra("course_image", image);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("is_wishlisted", isWishlisted);
                            intent.putExtra("share_url", shareUrl);
                            intent.putExtra("price", price);
                            context.startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        } else {
                            Intent intent = new Intent(context, CourseDetailActivity.class);
                            intent.putExtra("is_wishlisted", isWishlisted);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("share_url", shareUrl);
                            intent.putExtra("course_name", title);
                            intent.putExtra("course_author", author_name);
                            intent.putExtra("course_image", image);
                            intent.putExtra("price", price);
                            intent.putExtra("pos", i);
                            intent.putExtra("page_course", "others");
                            context.startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }

        /**
         * Caches a row's child views so recycled rows skip the findViewById lookups.
         */
        public class CourseHolder {

            public RelativeLayout itemLayout;
            public TextView title, author, price;
            public ImageView coverImage;
            public SimpleRatingBar ratingBar;
        }
    }

    /**
     * Binds enrolled-course rows in my_courses mode. It uses the same row layout as CourseAdapter
     * but also shows completion, a progress bar and a featured toggle. Its context must be
     * non-null, since the inflater is created without a check.
     */
    public class MyCourseAdapter extends BaseAdapter {
        public MyCourseHolder holder;
        public LayoutInflater inflater;
        public ArrayList<CourseListing> courses;
        public Context context;

        public MyCourseAdapter(Context context, ArrayList<CourseListing> courses) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.courses = courses;
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int i) {
            return courses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.viewall_course_item, viewGroup, false);
                holder = new MyCourseHolder();
                holder.itemLayout = view.findViewById(R.id.item_layout);
                holder.title = (TextView) view.findViewById(R.id.course_title);
                holder.author = (TextView) view.findViewById(R.id.course_author);
                holder.price = (TextView) view.findViewById(R.id.original_price);
                holder.coverImage = (ImageView) view.findViewById(R.id.course_cover_image);
                holder.ratingBar = (SimpleRatingBar)view.findViewById(R.id.course_rating);
                holder.progressBar = (ProgressBar)view.findViewById(R.id.completion_progress);
                holder.completionText = (TextView)view.findViewById(R.id.completion_text);
                holder.featuredText = (TextView)view.findViewById(R.id.featured_txt);
                holder.featuredProgress = (MaterialProgressBar)view.findViewById(R.id.featured_loading);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.featuredProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
                } else {
                    if (holder.featuredProgress.getIndeterminateDrawable() != null)
                        holder.featuredProgress.getIndeterminateDrawable().setColorFilter(
                                ApiConfig.primaryColor,
                                PorterDuff.Mode.SRC_IN);
                }
                view.setTag(holder);
            } else {
                holder = (MyCourseHolder) view.getTag();
            }
            final MyCourseHolder current = holder;
            // These three views are made visible on every bind. CourseAdapter, which inflates the
            // same layout, does not set them.
            holder.featuredText.setVisibility(View.VISIBLE);
            holder.completionText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);


            // For these rows, featured holds the featured flag. "1" means featured, so the label
            // offers to unfeature.
            String featuredFlag = CourseListFragment.courses.get(i).featured;
            featuredFlag = featuredFlag == null ? "" : featuredFlag;

            if (featuredFlag.equalsIgnoreCase("1")) {
                holder.featuredText.setText(R.string.unfeatured);
            }
            else{
                holder.featuredText.setText(R.string.featured_txt);
            }

            // The click reads the flag from the list at tap time, not the flag bound above, so it
            // sees any flip setFeatured has made since the row was drawn.
            holder.featuredText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String courseId = CourseListFragment.courses.get(i).getCourseId();
                    String currentFlag = CourseListFragment.courses.get(i).featured;
                    currentFlag = currentFlag == null ? "" : currentFlag;
                    // Passes the captured holder's spinner, so progress shows on this row even
                    // though the holder field moves on as other rows bind.
                    setFeatured(courseId, currentFlag, i,current.featuredProgress);

                }
            });

            try {
                holder.ratingBar.setRating(Float.parseFloat(CourseListFragment.courses.get(i).getRating()));
            }catch (Exception e){}

            // A completion of exactly "100" shows the completed label. Otherwise the value is
            // followed by the percent text, so "40" shows 40 and then that text, and an empty
            // value shows the text alone.
            if(courses.get(i).getCompletion().equalsIgnoreCase("100")){
                holder.completionText.setText(R.string.course_completed);
            }
            else {
                holder.completionText
                        .setText(courses.get(i).getCompletion() +
                                getResources().getString(R.string.percent_completed));
            }

            holder.progressBar.setMax(100);
            // An empty completion counts as 0. Any other value is parsed as a float and truncated,
            // so "62.5" gives 62 on the 0 to 100 bar.
            holder.progressBar.setProgress(courses.get(i).getCompletion().isEmpty() ? 0 : (int) Float.parseFloat(courses.get(i).getCompletion()));

            holder.title.setText(courses.get(i).getName());
            String lessonTxt = courses.get(i).description;
            lessonTxt = lessonTxt == null ? "" : lessonTxt;
            holder.author.setText(lessonTxt);
            // The price slot shows the enrolled label instead of a price.
            holder.price.setText(R.string.enrolled);

            int color = randomColor();
            holder.coverImage.setBackgroundColor(color);

            RequestCreator imageRequest = App.getImageLoader().load(courses.get(i).getImage());
            imageRequest.fit();
            imageRequest.into(holder.coverImage, new Callback() {
                @Override
                public void onSuccess() {
                    current.coverImage.setBackground(null);
                }

                @Override
                public void onError(Exception e) {

                }
            });

            // Every row here opens the enrolled detail screen and passes the completion as a
            // float, 0 when it is empty.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String title = courses.get(i).getName();
                    String author_name = courses.get(i).getAuthor();
                    String image = courses.get(i).getImage();
                    String course_id = courses.get(i).getCourseId();
                    String isWishlisted = courses.get(i).getWishlisted();
                    String shareUrl = courses.get(i).getShareUrl();
                    float progressPercentage = 0;
                    // Only an empty completion is skipped; any other value goes to
                    // Float.parseFloat.
                    if(courses.get(i).getCompletion().length() != 0 )
                        progressPercentage = Float.parseFloat(courses.get(i).getCompletion());

                    Intent intent = new Intent(context, EnrolledCourseDetailActivity.class);
                    intent.putExtra("course_name", title);
                    intent.putExtra("course_author", author_name);
                    intent.putExtra("course_image", image);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("is_wishlisted", isWishlisted);
                    intent.putExtra("share_url", shareUrl);
                    intent.putExtra("progress_percentage", progressPercentage);
                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });

            return view;
        }

        /**
         * Extends CourseHolder's set of views with the completion text and bar, the featured label
         * and that label's own spinner.
         */
        public class MyCourseHolder {

            public RelativeLayout itemLayout;
            public TextView title, author, price,completionText,featuredText;
            public ImageView coverImage;
            public SimpleRatingBar ratingBar;
            public ProgressBar progressBar;
            public MaterialProgressBar featuredProgress;
        }
    }
}
