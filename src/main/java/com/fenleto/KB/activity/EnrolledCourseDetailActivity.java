/*
 * Shows an enrolled course from the intent extras course_id, course_name and progress_percentage:
 * a toolbar with the name and rounded progress, a ViewPager of four tab fragments, and buttons to
 * rate or report. Rating first fetches the user's current review with GET_RATING_REVIEW, then
 * opens a dialog that adds, edits or deletes it. Reporting reuses the same dialog layout with the
 * rating bar hidden and the issue spinner shown. Every change goes through sendRatingChange, which
 * posts the request and shows a message when status is true.
 */
package com.fenleto.KB.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenleto.KB.App;
import com.google.android.material.tabs.TabLayout;
import com.kbacademy.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.course.AnnouncementsFragment;
import app.course.CourseSectionFragment;
import app.course.EnrolledCourseDiscussionFragment;
import app.course.StudentsEnrolledFragment;
import app.misc.ApiConfig;
import app.misc.MiscUtils;

/**
 * The enrolled course: tabs for the curriculum, discussions, announcements and students, the
 * certificate button once the course is complete, and dialogs to rate the course and report abuse.
 */
public class EnrolledCourseDetailActivity extends AppCompatActivity {

    /** Shown by the curriculum tab when the course is complete; it opens the certificate. */
    public static View certificateButton;
    /** The discussion tab's list and adapter, refreshed after a discussion is posted elsewhere. */
    public static ListView discussionListView;
    public static ListAdapter discussionAdapter;

    public String courseId, courseName;
    public float progressPercentage;
    public RelativeLayout containerToolbar;
    /**
     * Read from the session preferences; it is the empty string when no user_id is stored.
     */
    public String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrolled_course_detail);
        courseId = getIntent().getStringExtra("course_id");
        courseName = getIntent().getStringExtra("course_name");
        // The value defaults to 0 when the extra is absent. The toolbar shows it rounded, so 66.7
        // is shown as 67.
        progressPercentage = getIntent().getFloatExtra("progress_percentage", 0f);
        userId = App.getSession().getPreferences().getString("user_id", "");

        containerToolbar = (RelativeLayout) findViewById(R.id.container_toolbar);
        findViewById(R.id.action_bar_layout).setBackgroundColor(ApiConfig.primaryColor);
        ((TextView) findViewById(R.id.actionbar_text)).setText(courseName);
        ((TextView) findViewById(R.id.progress_text)).setText(getString(R.string.course_progress, Math.round(progressPercentage)));
        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The back button and the system back key both finish with the same enter/exit
                // animation pair.
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        certificateButton = findViewById(R.id.certificate);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the toolbar does
        // not shift when it appears.
        certificateButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRating();
            }
        });
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With four tabs, a limit of 3 keeps every page's fragment attached from any position, so
        // switching tabs does not tear them down.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new EnrolledTabsAdapter(getSupportFragmentManager()));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setSelectedTabIndicatorColor(ApiConfig.primaryColor);
        // setupWithViewPager creates one tab per page and labels each from getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Every tab gets its position and the course id; getItem adds extras for particular tabs.
     */
    public Bundle tabArguments(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("course_id", courseId);
        return args;
    }

    public class EnrolledTabsAdapter extends FragmentPagerAdapter {
        /**
         * The order here must match the branches in getItem: 0 is curriculum, 1 discussions, 2
         * announcements, and any other position students. getCount returns this length, so adding
         * a title adds a page.
         */
        public final int[] titles = {R.string.tab_curriculum, R.string.tab_discussions, R.string.tab_announcements, R.string.tab_students};

        public EnrolledTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle args = tabArguments(position);
            // Only position 0 also receives progress_percentage in its arguments.
            if (position == 0) {
                fragment = new CourseSectionFragment();
                args.putFloat("progress_percentage", progressPercentage);
            } else if (position == 1) {
                // The discussion tab comes from its own factory with this activity passed in, so
                // the args bundle built above is not used for it.
                return EnrolledCourseDiscussionFragment.newInstance(position, courseId, EnrolledCourseDetailActivity.this);
            } else if (position == 2) {
                fragment = new AnnouncementsFragment();
            } else {
                fragment = new StudentsEnrolledFragment();
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }

    /** Reads the user's rating of this course, then opens the rating dialog with it. */
    public void loadRating() {
        // The arguments are the action, the course id and the user id. The request is sent as
        // POST, with containerToolbar handed to it as its view.
        ApiRequest request = new ApiRequest("GET_RATING_REVIEW", courseId, userId);
        request.method = Request.Method.POST;
        request.view = containerToolbar;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("is", response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject result = object.optJSONObject("result");
                    // Only a status of "true", in any case, together with a result object counts
                    // as an existing rating. Any other answer opens the dialog empty, in add mode.
                    // A missing key throws and opens no dialog at all.
                    if (object.getString("status").equalsIgnoreCase("true") && result != null) {
                        showRatingDialog(result.getString("rating"), result.getString("review_text"));
                    } else {
                        showRatingDialog(null, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request shows a retry message and opens no dialog.
                MiscUtils.showMessage(containerToolbar, getResources().getString(R.string.pls_try));
            }
        });
    }

    /** A null rating means the user has not rated the course yet: submitting adds, else it edits. */
    public void showRatingDialog(final String rating, String review) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_course_dialog);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        final EditText reviewText = (EditText) dialog.findViewById(R.id.review_text);
        // The shared layout's issue spinner is used only by the report dialog.
        dialog.findViewById(R.id.issue_type).setVisibility(View.GONE);
        Button deleteButton = (Button) dialog.findViewById(R.id.delete);
        Button postButton = (Button) dialog.findViewById(R.id.post_btn);
        postButton.setBackgroundColor(ApiConfig.highlightColor);
        // An existing rating is parsed from its string form, so "4" becomes 4.0. With no rating
        // there is nothing to delete, so the delete button is hidden.
        if (rating != null) {
            ratingBar.setRating(Float.parseFloat(rating));
            reviewText.setText(review);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of 0 means no star was picked. The dialog stays open and shows a
                // prompt.
                if (ratingBar.getRating() == 0) {
                    MiscUtils.showMessage(v, getResources().getString(R.string.err_pls_rate));
                    return;
                }
                // rating is captured from the call, so the mode is fixed when the dialog opens:
                // null adds, and anything else edits.
                String action = rating == null ? "ADD_RATING_REVIEW" : "EDIT_RATING_REVIEW";
                // The bar's float value is rounded before sending, so 3.5 is sent as "4", since
                // Math.round rounds halves up.
                sendRatingChange(new ApiRequest(action, courseId, userId, reviewText.getText().toString(), String.valueOf(Math.round(ratingBar.getRating()))), R.string.rating_saved);
                // The dialog closes at once; the outcome arrives later as a toolbar message.
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting sends only the course id and the user id.
                sendRatingChange(new ApiRequest("DEL_RATING_REVIEW", courseId, userId), R.string.rating_deleted);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showReportDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_course_dialog);
        // Report mode hides the rating bar and the delete button and keeps the spinner for the
        // issue type.
        dialog.findViewById(R.id.rating_bar).setVisibility(View.GONE);
        dialog.findViewById(R.id.delete).setVisibility(View.GONE);
        final EditText details = (EditText) dialog.findViewById(R.id.review_text);
        details.setHint(R.string.err_report_details);
        final Spinner issueType = (Spinner) dialog.findViewById(R.id.issue_type);
        Button postButton = (Button) dialog.findViewById(R.id.post_btn);
        postButton.setBackgroundColor(ApiConfig.highlightColor);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details made only of whitespace count as empty and keep the dialog open.
                if (details.getText().toString().trim().length() == 0) {
                    MiscUtils.showMessage(v, getResources().getString(R.string.err_report_details));
                    return;
                }
                // The untrimmed details are sent, with the spinner's selected label as the last
                // argument. Reports share the same posting path as rating changes.
                sendRatingChange(new ApiRequest("REPORT_ABUSE", courseId, userId, details.getText().toString(), issueType.getSelectedItem().toString()), R.string.report_sent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void sendRatingChange(ApiRequest request, final int successMessage) {
        request.method = Request.Method.POST;
        request.view = containerToolbar;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("is", response);
                try {
                    // Only a status of "true" shows the success message. Any other status shows
                    // nothing, and unparsable JSON is only printed.
                    if (new JSONObject(response).getString("status").equalsIgnoreCase("true")) {
                        MiscUtils.showMessage(containerToolbar, getResources().getString(successMessage));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                MiscUtils.showMessage(containerToolbar, getResources().getString(R.string.pls_try));
            }
        });
    }
}
