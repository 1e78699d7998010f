/*
 * Shows one course's details as four swipeable tabs (overview, curriculum, reviews, instructor)
 * under a toolbar with wishlist, share and buy controls, all fed from extras of the launching
 * intent. A signed-in user, meaning a non-empty "user_id" in the session preferences, sees the
 * wishlist toggle and can buy. A price of "0" or "0.00" posts a free enrollment through
 * buyFreeCourse; any other price hands the course extras to BuyPaidCourses. Wishlist taps flip the
 * icons at once, then post to the server through updateWishlist, which flips them back if the
 * server reports failure. Both requests may also edit CourseListFragment's static course list at
 * the index given by the "pos" extra, and several views and purchaseCallback live in static fields
 * shared beyond this instance.
 */
package com.fenleto.KB.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import app.course.AboutAuthorFragment;
import app.course.CurriculumFragment;
import app.course.ReviewFragment;
import app.misc.MiscUtils;

import com.android.volley.Request;
import com.astuetz.PagerSlidingTabStrip;
import com.fenleto.KB.App;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.misc.RecommendedViewHolder;
import app.api.CourseRequest;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.VoidCallback;
import app.course.CourseListFragment;
import app.course.CourseOverviewFragment;
import app.course.model.EventListener;
import app.course.model.RecommendedCourse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends AppCompatActivity {
    public String courseAuthor;
    public String courseImage;
    /**
     * Index of this course in CourseListFragment.courses, taken from the "pos" extra. It is used
     * to mark that row as enrolled after a free purchase, or to remove it after a wishlist
     * removal.
     */
    public int position;
    /**
     * String flag where "1" means wishlisted. onCreate calls a method on it whenever the user is
     * signed in, so the extra has to be present in that case.
     */
    public String isWishlisted;
    public String courseId;
    public String courseName;
    public String price;
    public String shareUrl;

    public Intent intent;
    public boolean isRequestInProgress;
    public ViewPager pager;
    public PagerSlidingTabStrip tabs;
    public TextView titleText;
    public Typeface typeface;
    public RelativeLayout actionBarLayout;
    public RelativeLayout toolbarContainer;
    public ImageView backButton;
    public static ImageView shareIcon;
    /**
     * Overwritten in onCreate by the "page_course" extra. buyFreeCourse and updateWishlist compare
     * it with "others", ignoring case, to decide whether to edit CourseListFragment's shared list.
     */
    public String pageCourse = "hdggfh";
    public CourseTabsAdapter pagerAdapter;
    /**
     * Static, so they always refer to the views of the most recently created detail screen; the
     * overview tab receives the same two icons.
     */
    public static ImageView addToWishlistIcon;
    public static ImageView addedToWishlistIcon;
    public static FloatingActionButton buyButton;
    public SharedPreferences prefs;

    /**
     * Assigned outside this class. When non-null it is invoked after a successful free enrollment,
     * before BuyFreeCourses opens.
     */
    public static VoidCallback purchaseCallback;

    public Animation rotateAnimation;
    public RecommendedViewHolder recommendedHelper;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.course_detail);
        intent = this.getIntent();
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finally change the color
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }
        prefs = App.getSession().getPreferences();
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // "pos" and "page_course" are read through getExtras(), which needs the intent to carry an
        // extras bundle.
        if (intent != null) {
            courseId = intent.getStringExtra("course_id");
            isWishlisted = intent.getStringExtra("is_wishlisted");
            shareUrl = intent.getStringExtra("share_url");
            courseAuthor = intent.getStringExtra("course_author");
            courseImage = intent.getStringExtra("course_image");
            courseName = intent.getStringExtra("course_name");
            price = intent.getStringExtra("price");
            position = intent.getExtras().getInt("pos");
            pageCourse = intent.getExtras().getString("page_course");
        }

        View recommendedView = findViewById(R.id.layoutRecommendedRoot);
        recommendedHelper = new RecommendedViewHolder(recommendedView);
        // Choosing a recommended course closes this screen and opens that course's own intent, so
        // detail screens replace each other rather than stack.
        recommendedHelper.bind(courseId, new EventListener() {

            @Override
            public void onEvent(Object eventData, int type, Object[] params) {
                RecommendedCourse item = (RecommendedCourse) eventData;
                CourseDetailActivity.this.finish();
                CourseDetailActivity.this.startActivity(item.createIntent(CourseDetailActivity.this));
            }
        });

        tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
        addToWishlistIcon = (ImageView) this.findViewById(R.id.add_to_wishlist);
        addedToWishlistIcon = (ImageView) this.findViewById(R.id.added_to_wishlist);
        pager = (ViewPager) this.findViewById(R.id.pager);
        backButton = (ImageView) this.findViewById(R.id.back_btn);
        shareIcon = (ImageView) this.findViewById(R.id.share);
        buyButton = (FloatingActionButton) this.findViewById(R.id.buy);
        toolbarContainer = (RelativeLayout) findViewById(R.id.container_toolbar);
        actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
        buyButton.setColorNormal(ApiConfig.highlightColor);
        buyButton.setColorPressed(ApiConfig.highlightColor);
        pagerAdapter = new CourseTabsAdapter(this.getSupportFragmentManager());

        tabs.setTypeface(typeface, Typeface.NORMAL);
        tabs.setIndicatorColor(ApiConfig.primaryColor);
        tabs.setTextColor(ApiConfig.primaryColor);
        titleText = (TextView) findViewById(R.id.actionbar_text);
        titleText.setTypeface(typeface, Typeface.BOLD);
        pager.setAdapter(pagerAdapter);
        // A limit of 3 with four tabs keeps every tab fragment alive. Leaving the overview
        // therefore does not destroy its players; onPageSelected pauses them instead.
        pager.setOffscreenPageLimit(3);
        // 4 dp converted to pixels; for example, on a display density of 2.0 this gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // The adapter also acts as the page-change listener, attached through the tab strip.
        tabs.setOnPageChangeListener(pagerAdapter);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);

        // A guest, with an empty "user_id", sees neither wishlist icon.
        if (!"".equals(prefs.getString("user_id", ""))) {
            if (isWishlisted.equalsIgnoreCase("1")) {
                addedToWishlistIcon.setVisibility(View.VISIBLE);
                addToWishlistIcon.setVisibility(View.GONE);
            } else {
                addToWishlistIcon.setVisibility(View.VISIBLE);
                addedToWishlistIcon.setVisibility(View.GONE);
            }
        } else {
            addToWishlistIcon.setVisibility(View.GONE);
            addedToWishlistIcon.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.this.finish();
                CourseDetailActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"".equals(prefs.getString("user_id", ""))) {
                    // The course counts as free only when the price string is exactly "0" or
                    // "0.00"; "0.0" or an empty string takes the paid path.
                    if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00")) {
                        buyFreeCourse(courseId);
                    } else {
                        // The paid path forwards every course extra to BuyPaidCourses and closes
                        // this screen.
                        Intent buyPaidCourse = new Intent(CourseDetailActivity.this, BuyPaidCourses.class);
                        buyPaidCourse.putExtra("course_id", courseId);
                        buyPaidCourse.putExtra("share_url", shareUrl);
                        buyPaidCourse.putExtra("course_name", courseName);
                        buyPaidCourse.putExtra("course_author", courseAuthor);
                        buyPaidCourse.putExtra("course_image", courseImage);
                        buyPaidCourse.putExtra("position", position);
                        buyPaidCourse.putExtra("page_course", pageCourse);
                        buyPaidCourse.putExtra("price", price);
                        buyPaidCourse.putExtra("is_wishlisted", isWishlisted);
                        startActivity(buyPaidCourse);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        CourseDetailActivity.this.finish();
                    }
                } else {
                    MiscUtils.showMessage(toolbarContainer, getResources().getString(R.string.msg_pls_login));
                }
            }
        });
        addToWishlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The icons change before the server answers. updateWishlist restores them if the
                // response status is not "true".
                updateWishlist(courseId, "1");
                addedToWishlistIcon.setVisibility(View.VISIBLE);
                addedToWishlistIcon.startAnimation(rotateAnimation);
                addToWishlistIcon.setVisibility(View.GONE);
            }
        });
        addedToWishlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                updateWishlist(courseId, "0");
                addedToWishlistIcon.setVisibility(View.GONE);
                // The animation plays on whichever icon has just become visible.
                addToWishlistIcon.startAnimation(rotateAnimation);
                addToWishlistIcon.setVisibility(View.VISIBLE);
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Builds one explicit ACTION_SEND intent carrying shareUrl for each app that
                // accepts plain text. The first becomes the chooser's main intent and the rest go
                // in EXTRA_INITIAL_INTENTS; with no matching app, nothing is shown.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        Intent targetedShare = new Intent();
                        targetedShare.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        targetedShare.setAction(Intent.ACTION_SEND);
                        targetedShare.setType("text/plain");
                        targetedShare.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                    if (!targetedShareIntents.isEmpty()) {
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                                getResources().getString(R.string.msg_share));
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                        startActivity(chooserIntent);
                    }
                }
            }
        });
    }

    /**
     * Posts a BUYFREE request for the course and the signed-in user. When the "status" field is
     * "true" (case ignored), it updates the course list if needed, fires purchaseCallback, opens
     * BuyFreeCourses and closes this screen. Any other status does nothing, and an unparsable body
     * only prints a stack trace.
     */
    public void buyFreeCourse(final String courseId_s) {
        CourseRequest request = new ApiRequest("BUYFREE", courseId_s, prefs.getString("user_id", ""));

        request.method = Request.Method.POST;
        request.view = toolbarContainer;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                String is = "is" + result;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String success_status = jsonObj.getString("status");
                    if (success_status.equalsIgnoreCase("true")) {
                        // Only when opened from the "others" list does the shared list row at
                        // position get its enrolled flag set to "1"; position must still match that
                        // list's index.
                        if (pageCourse.equalsIgnoreCase("others")) {
                            // Changes the shared list object in place, then refreshes its adapter
                            // so the list screen shows the enrollment when it is seen again.
                            CourseListFragment.courses.get(position).isSubscribed = "1";
                            CourseListFragment.courseAdapter.notifyDataSetChanged();

                        }
                        Intent buyFreeCourse = new Intent(CourseDetailActivity.this, BuyFreeCourses.class);
                        buyFreeCourse.putExtra("course_id", courseId_s);
                        buyFreeCourse.putExtra("share_url", shareUrl);
                        buyFreeCourse.putExtra("course_name", courseName);
                        buyFreeCourse.putExtra("course_author", courseAuthor);
                        buyFreeCourse.putExtra("course_image", courseImage);
                        if (purchaseCallback != null){
                            purchaseCallback.onAction();
                        }

                        // BuyFreeCourses receives only the id, share URL, name, author and image,
                        // not the price or list position.
                        startActivity(buyFreeCourse);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        CourseDetailActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                isRequestInProgress = false;
                MiscUtils.showMessage(toolbarContainer, getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * Posts a WISHLIST request with addRemStatus "1" to add or "0" to remove. A successful removal
     * made from the "others" list also deletes the row at position from CourseListFragment's list,
     * and any other success returns at once. A failed status puts the icons back to their state
     * before the tap.
     */
    public void updateWishlist(String courseId, final String addRemStatus) {
        CourseRequest request = new ApiRequest("WISHLIST",
                    courseId,
                    prefs.getString("user_id", ""),
                    addRemStatus);

        request.method = Request.Method.POST;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String success_status = jsonObj.getString("status");
                    if (success_status.equalsIgnoreCase("true")) {
                        String message = jsonObj.getString("result");
                        // Continues to the list removal only when addRemStatus is "0" and
                        // pageCourse is "others"; for example, "1" with "others" returns here.
                        if (!addRemStatus.equalsIgnoreCase("0") || !pageCourse.equalsIgnoreCase("others"))
                            return;
                    } else {
                        if (addRemStatus.equalsIgnoreCase("1")) {
                            addedToWishlistIcon.setVisibility(View.GONE);
                            addToWishlistIcon.setVisibility(View.VISIBLE);
                            return;
                        } else if (addRemStatus.equalsIgnoreCase("0")) {
                            addedToWishlistIcon.setVisibility(View.VISIBLE);
                            addToWishlistIcon.setVisibility(View.GONE);
                            return;
                        } else {
                            return;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                // Only reached after a successful removal ("0") from a course list
                try {
                    // Any exception here, such as a position outside the list, is caught and
                    // ignored.
                    CourseListFragment.courses.remove(position);
                    CourseListFragment.courseAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                // On a network error the icons keep their new state; only a message is shown.
                MiscUtils.showMessage(toolbarContainer, getResources().getString(R.string.pls_try));
            }
        });
    }

    /**
     * Creates the four tab fragments on demand and also serves as the page listener that pauses
     * the overview's video when another tab is selected.
     */
    public class CourseTabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public CourseOverviewFragment currentFragment;
        /**
         * Titles are read from resources when the adapter is built, which onCreate does after
         * setContentView. The array length fixes the tab count at four, matching the positions
         * handled in getItem.
         */
        public final String[] tabTitles = { getResources().getString(R.string.course_overview),
                getResources().getString(R.string.course_curriculum), getResources().getString(R.string.cours_reviews),
                getResources().getString(R.string.abt_instructor) };

        public CourseTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position 0 fragment is also kept in currentFragment so that onPageSelected can
            // reach its players. It receives the shared wishlist icons.
            if (position == 0) {
                currentFragment = CourseOverviewFragment.newInstance(position, courseId, addToWishlistIcon, addedToWishlistIcon);
                return currentFragment;
            }
            if (position == 3)
                return AboutAuthorFragment.newInstance(position, courseId);
            // Positions 1 and 2 get their position and course id through an argument bundle; for
            // example, position 2 gives a ReviewFragment with "position" set to 2.
            Fragment fragment = position == 1 ? new CurriculumFragment() : new ReviewFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("course_id", courseId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Leaving the first tab pauses the overview's video players.
            if (pos != 0 && currentFragment != null) {
                // Either player may be absent, and the VideoView is paused only while it is
                // playing.
                if (currentFragment.youtubeFragment != null)
                    currentFragment.youtubeFragment.onPause();
                if (currentFragment.videoView != null && currentFragment.videoView.isPlaying())
                    currentFragment.videoView.pause();
            }
        }

    }
}
