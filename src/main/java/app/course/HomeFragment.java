/*
 * Builds the home screen: an auto-scrolling banner pager plus a grid of courses switched by three
 * tabs (featured, latest, most viewed). loadCourses sends one request while a modal loader dialog
 * is shown. The response fills the three static lists and the banner list, selects the Latest tab,
 * and attaches the adapters. Each tab click rebuilds the static courseAdapter over its own list.
 * The purchase and payment screens hold callbacks that call loadCourses again, so a purchase
 * refreshes every list.
 */
package app.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.BuyPaidCourses;
import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.kbacademy.android.R;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.api.VoidCallback;
import app.misc.ApiConfig;
import app.course.model.CourseItem;
import app.misc.MiscUtils;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import app.course.model.CourseListing;

public class HomeFragment extends Fragment {

    /**
     * Static, so it outlives this fragment and is shared with any other HomeFragment instance. It
     * is replaced on every tab click that has an attached activity.
     */
    public static CourseAdapter courseAdapter;
    public TextView latestText, featuredText, mostViewedText;
    public MaterialProgressBar progressBar;
    public GridView gridView;
    public TextView noCoursesText;
    public ArrayList<CourseListing> courses;
    public ArrayList<String> bannerImages =  new ArrayList<>();
    public ArrayList<String> bannerLinks =  new ArrayList<>();
    /**
     * Static and replaced with new lists at the start of each loadCourses call. An adapter built
     * earlier keeps pointing at the old list objects until a tab click builds a new one.
     */
    public static ArrayList<CourseItem> latestCourses, featuredCourses, mostViewedCourses;
    public CoordinatorLayout rootLayout, coordinatorLayout;
    public Typeface typeface;
    public RelativeLayout contentContainer;
    public LinearLayout relativeContent;
    public Dialog dialog;
    public SharedPreferences prefs;
    public View tabsShadow;
    public AutoScrollViewPager bannerPager;
    public BannerPagerAdapter bannerAdapter;

    public void loadCourses() {
        // Fresh lists are made before the request, so the tab listeners and the response callback
        // fill the same objects that these fields hold once this call returns.
        featuredCourses = new ArrayList<>();
        latestCourses = new ArrayList<>();
        mostViewedCourses = new ArrayList<>();
        // The dialog is reused across reloads. Setting the content view again re-inflates the
        // loader, and progressBar is re-bound to the new view.
        dialog.setContentView(R.layout.loader_layout);
        progressBar = (MaterialProgressBar) dialog.findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (progressBar.getIndeterminateDrawable() != null)
                progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The loader cannot be dismissed by the user; only onFinish closes it.
        dialog.setCancelable(false);
        // Only the stored user id is sent with the request type. When no id is stored, the default
        // value is sent instead.
        CourseRequest request = new ApiRequest("FEAT_MOST_LATEST", prefs.getString("user_id", ""));
        request.view = rootLayout;
        request.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                dialog.show();
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
            }
        };
        // A single response carries all three course lists and the banner images, so a reload
        // refreshes every tab at once.
        request.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // On a network error only a message is shown. The lists stay as
                        // loadCourses left them, which is empty.
                        MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The container and all three headers are made visible before parsing.
                        // Each header that gets an empty array is hidden again below, and the
                        // container stays visible even if the status check fails.
                        contentContainer.setVisibility(View.VISIBLE);
                        featuredText.setVisibility(View.VISIBLE);
                        latestText.setVisibility(View.VISIBLE);
                        mostViewedText.setVisibility(View.VISIBLE);
                        try {
                            JSONObject mainObj = new JSONObject(response);
                            // Anything other than a status of true, in any letter case, leaves the
                            // lists empty and skips every adapter update.
                            if (mainObj.getString("status").equalsIgnoreCase("true")) {
                                featuredCourses.clear();
                                mostViewedCourses.clear();
                                latestCourses.clear();
                                courses = new ArrayList<>();

                                // JSONObject.getString returns the text form of a nested value, so
                                // result parses the same way whether it arrives as an object or as
                                // a JSON-encoded string.
                                String courseObj = mainObj.getString("result");
                                JSONObject resultObj = new JSONObject(courseObj);
                                String featuredCourseArray = resultObj.getString("featured");

                                // A missing or malformed key anywhere from here throws
                                // JSONException. The lists already filled stay filled, and the
                                // adapter and empty-state steps below are skipped.
                                JSONArray jsonArray = new JSONArray(featuredCourseArray);
                                courses.clear();
                                // An empty featured array hides only its header. Its tab stays
                                // tappable and would show an empty grid.
                                if (jsonArray.length() == 0) {
                                    featuredText.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = object.getString("course_id");
                                    String title = object.getString("course_name");
                                    String image = object.getString("course_image");
                                    String rating = object.getString("rating");
                                    String price = object.getString("price");
                                    String author = object.getString("author");
                                    String isPurchased = object.getString("is_subscribed");
                                    String isWishlisted = object.getString("is_wishlist");
                                    String shareUrl = object.getString("share_url");
                                    // All three sections read the same nine keys in the same order
                                    // to build a CourseItem. For example, a course_id of 7 with
                                    // is_subscribed "1" later opens the enrolled detail screen.
                                    featuredCourses.add(new CourseItem(id, title, image, rating, price, author, isPurchased, isWishlisted, shareUrl));

                                }

                                // Same parsing as the featured section, filling latestCourses and
                                // hiding the Latest header when the array is empty.
                                String latestCourseArray = resultObj.getString("latest");
                                JSONArray jArray = new JSONArray(latestCourseArray);

                                courses.clear();
                                if (jArray.length() == 0) {
                                    latestText.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    String id = object.getString("course_id");
                                    String title = object.getString("course_name");
                                    String image = object.getString("course_image");
                                    String rating = object.getString("rating");
                                    String price = object.getString("price");
                                    String author = object.getString("author");
                                    String isPurchased = object.getString("is_subscribed");
                                    String isWishlisted = object.getString("is_wishlist");
                                    String shareUrl = object.getString("share_url");
                                    latestCourses.add(new CourseItem(id, title, image, rating, price, author, isPurchased, isWishlisted, shareUrl));
                                }

                                // Same parsing again for the mostviewed key, which feeds the Most
                                // viewed tab.
                                String mostViewedCourseArray = resultObj.getString("mostviewed");
                                JSONArray array = new JSONArray(mostViewedCourseArray);
                                courses.clear();
                                if (array.length() == 0) {
                                    mostViewedText.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String id = object.getString("course_id");
                                    String title = object.getString("course_name");
                                    String image = object.getString("course_image");
                                    String rating = object.getString("rating");
                                    String price = object.getString("price");
                                    String author = object.getString("author");
                                    String isPurchased = object.getString("is_subscribed");
                                    String isWishlisted = object.getString("is_wishlist");
                                    String shareUrl = object.getString("share_url");
                                    mostViewedCourses.add(new CourseItem(id, title, image, rating, price, author, isPurchased, isWishlisted, shareUrl));
                                }

                                String bannerImageArray = resultObj.getString("banner_image_url");
                                JSONArray bannerJsonArray = new JSONArray(bannerImageArray);

                                // Start from empty lists so a reload does not repeat the banners
                                bannerImages.clear();
                                bannerLinks.clear();

                                for (int i = 0; i < bannerJsonArray.length(); i++) {

                                    JSONObject bannerData =   bannerJsonArray.getJSONObject(i);
                                    String image = bannerData.getString("banner_image");
                                    bannerImages.add(image);
                                    // One empty entry per banner keeps bannerLinks the same length
                                    // as bannerImages. For example, three banners give two lists
                                    // of size 3.
                                    bannerLinks.add("");

                                }

                                // getActivity() can be null once the fragment is detached. In that case no
                                // new adapter is built, and the grid gets whatever courseAdapter
                                // already holds.
                                if (getActivity() != null) {
                                    // After a reload the grid opens on the latest list, with the
                                    // Latest tab marked as its tap marks it.
                                    latestText.callOnClick();

                                    bannerAdapter = new BannerPagerAdapter(getActivity(), bannerImages, bannerLinks);

                                    // A new adapter is set over the refilled banner list. The
                                    // pager's auto-scroll, started in onCreateView, keeps running
                                    // across reloads.
                                    bannerPager.setAdapter(bannerAdapter);
                                }
                                // Runs even when getActivity() is null, so it may reattach the previous
                                // static adapter, or null on the very first load.
                                gridView.setAdapter(courseAdapter);
                                // The empty state appears only when all three lists are empty. It
                                // then hides the tab strip and its shadow and shows the no-courses
                                // text.
                                if (featuredCourses.size() == 0 && latestCourses.size() == 0 && mostViewedCourses.size() == 0) {
                                    tabsShadow.setVisibility(View.GONE);
                                    relativeContent.setVisibility(View.GONE);
                                    noCoursesText.setVisibility(View.VISIBLE);

                                } else {
                                    noCoursesText.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rootLayout = (CoordinatorLayout) view.findViewById(R.id.root_layout);
        contentContainer = (RelativeLayout) view.findViewById(R.id.layout);
        // Hidden until the first successful response makes it visible.
        contentContainer.setVisibility(View.GONE);
        noCoursesText = (TextView) view.findViewById(R.id.no_courses_txt);
        relativeContent = (LinearLayout) view.findViewById(R.id.relative);
        tabsShadow = view.findViewById(R.id.tabs_shadow);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        featuredText = (TextView) view.findViewById(R.id.featured_course_text);
        latestText = (TextView) view.findViewById(R.id.latest_course_text);
        // Latest is styled as the selected tab from the start, matching the tab that onSuccess
        // selects through callOnClick.
        latestText.setBackgroundColor(ApiConfig.primaryColor);
        mostViewedText = (TextView) view.findViewById(R.id.most_viewed_course_text);

        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        // The interval is in milliseconds, so the banner advances every four seconds.
        bannerPager.setInterval(4000);
        bannerPager.startAutoScroll();
        bannerPager.setBorderAnimation(false);

        featuredText.setTypeface(typeface, Typeface.BOLD);
        latestText.setTypeface(typeface, Typeface.BOLD);
        mostViewedText.setTypeface(typeface, Typeface.BOLD);
        featuredText.setBackgroundResource(R.color.transparent);
        mostViewedText.setBackgroundResource(R.color.transparent);
        latestText.setBackground(getResources().getDrawable(R.drawable.line));
        latestText.setTextColor(ApiConfig.primaryColor);
        // Any failure while creating the dialog or starting the load is swallowed. In that case no
        // loader appears and no request is sent.
        try {
            dialog = new Dialog(getActivity(), R.style.NewDialog);
            // The load starts before the tab listeners below are set. The response callback
            // arrives later on the main thread, when latestText already has its listener for
            // callOnClick.
            loadCourses();
        } catch (Exception e) {

        }
        // Each tab listener follows the same steps: colour its own text with the primary colour
        // and give it the underline drawable, reset the other two to black on a transparent
        // background, then rebuild courseAdapter over its list.
        latestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestText.setTextColor(ApiConfig.primaryColor);
                featuredText.setTextColor(Color.parseColor("#000000"));
                mostViewedText.setTextColor(Color.parseColor("#000000"));
                latestText.setBackgroundResource(R.drawable.line);
                mostViewedText.setBackgroundResource(R.color.transparent);
                featuredText.setBackgroundResource(R.color.transparent);
                // Without an activity no new adapter is built, and the grid is set back to the
                // previous static courseAdapter.
                if (getActivity() != null)
                    courseAdapter = new CourseAdapter(getActivity(), latestCourses, "latest");
                gridView.setAdapter(courseAdapter);
            }
        });
        mostViewedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestText.setTextColor(Color.parseColor("#000000"));
                featuredText.setTextColor(Color.parseColor("#000000"));
                mostViewedText.setTextColor(ApiConfig.primaryColor);
                mostViewedText.setBackgroundResource(R.drawable.line);
                featuredText.setBackgroundResource(R.color.transparent);
                latestText.setBackgroundResource(R.color.transparent);
                if (getActivity() != null)
                    courseAdapter = new CourseAdapter(getActivity(), mostViewedCourses, "most_viewed");
                gridView.setAdapter(courseAdapter);
            }
        });
        featuredText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestText.setTextColor(Color.parseColor("#000000"));
                featuredText.setTextColor(ApiConfig.primaryColor);
                mostViewedText.setTextColor(Color.parseColor("#000000"));
                featuredText.setBackgroundResource(R.drawable.line);
                mostViewedText.setBackgroundResource(R.color.transparent);
                latestText.setBackgroundResource(R.color.transparent);
                if (getActivity() != null)
                    courseAdapter = new CourseAdapter(getActivity(), featuredCourses, "featured");
                gridView.setAdapter(courseAdapter);
            }
        });

        // The static hook is overwritten by the most recently created view. A purchase then
        // reloads the home lists through this fragment's loadCourses.
        CourseDetailActivity.purchaseCallback = new VoidCallback() {
            @Override
            public void onAction() {
                loadCourses();
            }
        };

        // Same reload hook for completed payments on the paid-course screen.
        BuyPaidCourses.paymentListener = new VoidCallback() {
            @Override
            public void onAction() {
                loadCourses();
            }
        };


        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which applies this typeface to the tab headers and grid items.
        // prefs must also be set before loadCourses reads the user id.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        prefs = App.getSession().getPreferences();
        AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }


    /**
     * A grid adapter over one of the three static course lists. The pageName label travels to the
     * detail screen for non-subscribed courses.
     */
    public class CourseAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<CourseItem> courses;
        public ViewHolder holder;
        public String pageName;

        /**
         * The list is kept by reference, not copied, so it shows whatever that list object holds
         * when the grid redraws.
         */
        public CourseAdapter(Context context, ArrayList<CourseItem> courseList, String pageName) {
            inflater = LayoutInflater.from(context);
            this.courses = courseList;
            this.pageName = pageName;
        }

        @Override
        public int getCount() {
            return courses.size();

        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);

        }

        @Override
        public long getItemId(int position) {
            // Items have no stable ids; the position serves as the id.
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and recycled through a ViewHolder stored as the view tag. The
            // holder field only ever holds the row most recently bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_sample_new, parent, false);
                holder = new ViewHolder();
                holder.priceText = (TextView) convertView.findViewById(R.id.original_price);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.course_cover_image);
                holder.titleText = (TextView) convertView.findViewById(R.id.course_title);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                // Fonts and the badge colour are set only at inflation. The badge colour step
                // requires the price view's background to be a GradientDrawable, or the cast
                // throws.
                holder.titleText.setTypeface(typeface, Typeface.BOLD);
                holder.priceText.setTypeface(typeface);
                ((GradientDrawable) holder.priceText.getBackground()).setColor(ApiConfig.primaryColor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(courses.get(position).title);

            // Prices of exactly "0" or "0.00", in any case, show the free label. Anything else is
            // prefixed with the currency code, so with a code of ABC, "12.50" shows as "ABC
            // 12.50".
            if (courses.get(position).price.equalsIgnoreCase("0") || courses.get(position).price.equalsIgnoreCase("0.00")) {
                holder.priceText.setText(R.string.free_txt);
            } else {
                holder.priceText.setText(ApiConfig.currencyCode + " " + courses.get(position).price);
            }

            // fit() waits until the image view has been measured, then resizes the image to it,
            // and centerCrop fills the view without distortion. The callback does nothing in
            // either case.
            RequestCreator request = App.getImageLoader().load(courses.get(position).image);
            request.centerCrop();
            request.fit();
            request.into(holder.coverImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {}
            });
            // position is final and captured, so each click reads the course at the index this row
            // was last bound to.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A course with is_subscribed of "1" opens the enrolled detail screen. Any
                    // other value opens the regular detail screen, which also receives pos and
                    // page_course.
                    if (courses.get(position).isSubscribed.equalsIgnoreCase("1")) {
                        intent = new Intent(getActivity(), EnrolledCourseDetailActivity.class);
                        intent.putExtra("course_id", courses.get(position).id);
                        intent.putExtra("course_name", courses.get(position).title);
                        intent.putExtra("course_image", courses.get(position).image);
                        intent.putExtra("course_author", courses.get(position).author);
                        intent.putExtra("is_wishlisted", courses.get(position).isWishlisted);
                        intent.putExtra("share_url", courses.get(position).shareUrl);
                        intent.putExtra("price", courses.get(position).price);
                    } else {
                        intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("course_id", courses.get(position).id);
                        intent.putExtra("course_name", courses.get(position).title);
                        intent.putExtra("course_image", courses.get(position).image);
                        intent.putExtra("course_author", courses.get(position).author);
                        intent.putExtra("is_wishlisted", courses.get(position).isWishlisted);
                        intent.putExtra("share_url", courses.get(position).shareUrl);
                        intent.putExtra("price", courses.get(position).price);
                        intent.putExtra("pos", position);
                        intent.putExtra("page_course", pageName);
                    }
                    // A null options bundle starts the activity normally.
                    // overridePendingTransition must follow startActivity to replace its
                    // animation.
                    startActivity(intent, null);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });
            return convertView;

        }

        public class ViewHolder {

            public ImageView coverImage;
            public TextView priceText;
            public TextView titleText;
            public RelativeLayout itemLayout;

        }

    }

    /**
     * Pages the banner images. Each page is an inflated pager_item that shows one image URL loaded
     * by the shared image loader.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        public ArrayList<String> imageUrls;
        public LayoutInflater inflater;
        public Context context;

        /**
         * Only the image list is kept. The image list is held by reference, so the count follows
         * that list object.
         */
        public BannerPagerAdapter(Context ctx, ArrayList<String> imageUrls, ArrayList<String> linkUrls) {
            this.context = ctx;
            this.imageUrls = imageUrls;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires pager_item's root view to be a LinearLayout; another root type
            // throws here when a page is removed.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            ImageView imgDisplay;
            View viewLayout = inflater.inflate(R.layout.pager_item, container, false);
            RelativeLayout banner = (RelativeLayout) viewLayout.findViewById(R.id.imageView);
            imgDisplay = (ImageView) viewLayout.findViewById(R.id.slider_bg);

            // A null callback means load failures are not reported.
            App.getImageLoader().load(imageUrls.get(position)).into(imgDisplay, null);
            // The pager expects the page to be added to the container here before it is returned
            // as the page key.
            container.addView(viewLayout);
            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return viewLayout;
        }
    }

    /**
     * Adds nothing beyond the default attach handling.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
