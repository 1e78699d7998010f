/*
 * Builds a course-browsing page with four horizontal rows (trending, new, staff picks, digital)
 * and a recommended list, all filled from one server request. onCreate loads the typeface and
 * preferences, and onCreateView binds and styles the views before calling loadCourses. The success
 * callback parses the JSON, rebuilds each row from createCourseView cards, and refills
 * recommendedItems, the list instance the adapter wraps. The "view all" buttons swap in a
 * CourseListFragment chosen by a type string. Static callbacks on CourseDetailActivity and
 * BuyPaidCourses rerun loadCourses after a purchase.
 */
package app.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.app.Dialog;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fenleto.KB.App;
import com.fenleto.KB.activity.BuyPaidCourses;
import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.kbacademy.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapters.CourseAdapter;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.api.VoidCallback;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import app.course.model.CourseListing;
import app.course.model.EventListener;
import app.course.model.RecommendedCourse;

/*
 * Trending page source code
 * */
public class TrendingFragment extends Fragment {

    /**
     * The item fields (itemTitle, itemAuthor, itemPrice, coverImage, ratingBar, itemLayout) are
     * overwritten by every createCourseView call, so they only point at the most recently built
     * card; the click handlers rely on captured locals instead.
     */
    public TextView itemTitle, itemAuthor, itemPrice, digitalViewAll, trendingTitle, recommendedViewAll, newViewAll, digitalTitle, recommendedTitle, staffViewAll, trendingViewAll, newTitle, staffTitle, noCoursesText;
    public ImageView coverImage;
    public SimpleRatingBar ratingBar;
    public HorizontalScrollView staffScroll, trendingScroll, newScroll, digitalScroll;
    public LinearLayout trendingContainer, newContainer, digitalContainer, staffContainer;
    public CourseAdapter recommendedAdapter;
    public Typeface typeface;
    public RelativeLayout itemLayout, trendingSection, newSection, staffSection, digitalSection, rootLayout;
    /**
     * Threshold for the "view all" buttons: the four rows show theirs only when they hold more
     * than 4 items, while the recommended row uses 4 or more.
     */
    public int maxVisibleItems = 4;
    public CoordinatorLayout trendingRoot;
    public SharedPreferences prefs;
    public View recommendedLayout;
    /**
     * One list instance is shared by recommendedAdapter and by the recommended CourseListFragment;
     * loadCourses clears and refills it in place rather than replacing it, so both keep seeing
     * current data.
     */
    public List<RecommendedCourse> recommendedItems;
    public View noDataView;
    public MaterialProgressBar progressBar;
    public RecyclerView recommendedRecycler;
    public LinearLayoutManager layoutManager;
    /**
     * Full-screen translucent dialog that cannot be cancelled; it is shown and dismissed around
     * non-silent loads by the ProgressListener in loadCourses.
     */
    public Dialog loaderDialog;
    public Fragment nextFragment;
    public ScrollView rootScroll;
    public Context context;
    public MaterialRippleLayout trendingRipple, newRipple, staffRipple, digitalRipple, recommendedRipple;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The attached context is dropped with the view; loadCourses asks the fragment for its
        // activity instead.
        context = null;
    }

    //Method for creating course view, based on the response from server
    public final View createCourseView(final CourseListing listing) {
        // Stays null and is returned as null when the fragment has no activity, because the whole
        // build happens inside the getActivity() check.
        View view = null;

        final String title = listing.getName();
        final String author = listing.getAuthor();
        final String price = listing.getPrice();
        final String image = listing.getImage();
        final String courseId = listing.getCourseId();
        final String rating = listing.getRating();
        // isSubscribed is read directly and defaulted to an empty string so that the click
        // handler's equalsIgnoreCase check has a value; empty counts as not subscribed and opens
        // CourseDetailActivity.
        final String subscribed = listing.isSubscribed != null ? listing.isSubscribed : "";
        final String wishlisted = listing.getWishlisted();
        final String shareUrl = listing.getShareUrl();

        if (getActivity() != null) {
            // Inflated with no parent, so the card's root layout params from XML are not applied
            // until the caller adds it to a container.
            LayoutInflater layoutInflater = (LayoutInflater) App.getInstance().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.horizontal_course_item, null);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            itemPrice = (TextView) view.findViewById(R.id.original_price);
            coverImage = (ImageView) view.findViewById(R.id.course_cover_image);
            itemTitle = (TextView) view.findViewById(R.id.course_title);
            itemAuthor = (TextView) view.findViewById(R.id.course_author);
            ratingBar = (SimpleRatingBar) view.findViewById(R.id.course_rating);
            TextView txtCategory = (TextView) view.findViewById(R.id.txtCategory);

            itemTitle.setTypeface(typeface, Typeface.BOLD);
            itemAuthor.setTypeface(typeface);
            itemPrice.setTypeface(typeface);
            txtCategory.setTypeface(typeface);

            itemTitle.setText(title);
            itemAuthor.setText(author);
            // A zero price shows the free label: "0" or "0.00" displays R.string.free_txt, while
            // "499" displays ApiConfig.currencyCode followed by a space and "499".
            if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00")) {
                itemPrice.setText(R.string.free_txt);
            } else {
                itemPrice.setText(ApiConfig.currencyCode + " " + price);
            }
            try {
                // A null category shows as empty text; otherwise surrounding whitespace is
                // trimmed, so " Design " shows "Design".
                String txtCategoryText = listing.category;
                txtCategory.setText(txtCategoryText != null ? txtCategoryText.trim() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A rating string such as "4.5" sets 4.5 stars; a null or non-numeric rating
                // throws inside the try and is ignored.
                float value = Float.parseFloat(rating);
                ratingBar.setRating(value);
            } catch (Exception ex) {
                // An unparsable rating leaves the bar unchanged
            }

            // Picasso loads the cover asynchronously and applies RoundedTransform with a 12 px
            // corner radius and no inset before setting it on this card's ImageView.
            RequestCreator imageRequest = App.getImageLoader().load(image);
            imageRequest.transform(new RoundedTransform(12, 0));
            imageRequest.into(coverImage, null);

            //Course item onclick
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Only "1" counts as enrolled and opens the enrolled detail screen. The other
                    // branch also passes the price and a "trending" page marker, which the
                    // enrolled screen does not receive.
                    if (subscribed.equalsIgnoreCase("1")) {
                        intent = new Intent(getActivity(), EnrolledCourseDetailActivity.class);

                        intent.putExtra("course_id", courseId);
                        intent.putExtra("is_wishlisted", wishlisted);
                        intent.putExtra("course_name", title);
                        intent.putExtra("course_author", author);
                        intent.putExtra("course_image", image);
                        intent.putExtra("share_url", shareUrl);
                        startActivity(intent, null);
                    } else {
                        intent = new Intent(getActivity(), CourseDetailActivity.class);

                        intent.putExtra("course_id", courseId);
                        intent.putExtra("is_wishlisted", wishlisted);
                        intent.putExtra("course_name", title);
                        intent.putExtra("course_author", author);
                        intent.putExtra("course_image", image);
                        intent.putExtra("share_url", shareUrl);
                        intent.putExtra("price", price);
                        intent.putExtra("page_course", "trending");
                        startActivity(intent, null);
                    }


                    // Android applies the push-up animation to the activity launch that
                    // immediately precedes this call, so it must stay right after startActivity.
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

                }
            });

        }
        return view;

    }

    //Function to load course from server
    public void loadCourses(final boolean silent) {

        CourseCallback callback = new CourseCallback() {
            @Override
            public void onSuccess(String response) {
                // Responses that arrive after the fragment has left its activity are ignored,
                // because nothing below should touch its views or resources then.
                if (TrendingFragment.this.isAdded()) {
                    // Reverses the hidden, white initial state set in onCreateView. The "view all"
                    // buttons are first made visible here, and the per-row checks below then
                    // override them based on item counts.
                    rootScroll.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    rootLayout.setVisibility(View.VISIBLE);
                    trendingTitle.setVisibility(View.VISIBLE);
                    newTitle.setVisibility(View.VISIBLE);
                    staffTitle.setVisibility(View.VISIBLE);
                    digitalTitle.setVisibility(View.VISIBLE);
                    trendingRipple.setVisibility(View.VISIBLE);
                    staffRipple.setVisibility(View.VISIBLE);
                    newRipple.setVisibility(View.VISIBLE);
                    digitalRipple.setVisibility(View.VISIBLE);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // status is compared as text, so both a JSON boolean true and the string
                        // "true" pass. On any other value the page is still revealed, but the rows
                        // keep their previous cards.
                        if (status.equalsIgnoreCase("true")) {
                            // getString returns the value's text form, and the text is parsed
                            // again, so "result" can be either a nested object or a JSON-encoded
                            // string; each row array below is read the same way.
                            String itemString = jsonObject.getString("result");

                            JSONObject itemObject = new JSONObject(itemString);

                            String trendingString = itemObject.getString("trending");
                            JSONArray trendingArray = new JSONArray(trendingString);

                            // An empty row hides its whole section. With 1 to 4 items the button
                            // becomes INVISIBLE, so it keeps its space. With 6 items, which is
                            // more than maxVisibleItems, the button shows.
                            if (trendingArray.length() == 0) {
                                trendingSection.setVisibility(View.GONE);
                            } else {
                                trendingSection.setVisibility(View.VISIBLE);
                                if (trendingArray.length() > maxVisibleItems) {
                                    trendingRipple.setVisibility(View.VISIBLE);
                                } else {
                                    trendingRipple.setVisibility(View.INVISIBLE);
                                }
                            }


                            // All four containers are emptied before any row is refilled, so a
                            // reload from the purchase callbacks replaces cards rather than
                            // appending them. If parsing fails further on, the later rows stay
                            // empty.
                            trendingContainer.removeAllViews();
                            newContainer.removeAllViews();
                            staffContainer.removeAllViews();
                            digitalContainer.removeAllViews();

                            // Each array element becomes a CourseListing and then a card, appended
                            // in server order, so the first element appears leftmost in the
                            // horizontal scroll.
                            for (int i = 0; i < trendingArray.length(); i++) {
                                View view;
                                JSONObject object = trendingArray.getJSONObject(i);
                                CourseListing listing = CourseListing.fromJson(object);
                                view = createCourseView(listing);
                                trendingContainer.addView(view);
                            }

                            // The new row reads the "news" key. As with the other rows, a missing
                            // key throws JSONException and abandons the remaining rows, the
                            // recommended list and the no-courses check.
                            String newString = itemObject.getString("news");
                            JSONArray newArray = new JSONArray(newString);


                            if (newArray.length() == 0) {
                                newSection.setVisibility(View.GONE);
                            } else {
                                newSection.setVisibility(View.VISIBLE);
                                if (newArray.length() > maxVisibleItems) {
                                    newRipple.setVisibility(View.VISIBLE);
                                } else {
                                    newRipple.setVisibility(View.INVISIBLE);
                                }
                            }
                            for (int i = 0; i < newArray.length(); i++) {
                                View view;
                                JSONObject object = newArray.getJSONObject(i);
                                CourseListing listing = CourseListing.fromJson(object);
                                view = createCourseView(listing);
                                newContainer.addView(view);
                            }


                            // The staff-picks row reads "staff_picks", the same name its "view
                            // all" button passes as the list type.
                            String staffString = itemObject.getString("staff_picks");
                            JSONArray staffArray = new JSONArray(staffString);


                            if (staffArray.length() == 0) {
                                staffSection.setVisibility(View.GONE);
                            } else {
                                staffSection.setVisibility(View.VISIBLE);
                                if (staffArray.length() > maxVisibleItems) {
                                    staffRipple.setVisibility(View.VISIBLE);
                                } else {
                                    staffRipple.setVisibility(View.INVISIBLE);
                                }
                            }

                            for (int i = 0; i < staffArray.length(); i++) {
                                View view;
                                JSONObject object = staffArray.getJSONObject(i);
                                CourseListing listing = CourseListing.fromJson(object);
                                view = createCourseView(listing);
                                staffContainer.addView(view);
                            }

                            // The digital row reads "digital", while its "view all" button passes
                            // "digital_marketing" as the list type.
                            String digitalString = itemObject.getString("digital");
                            JSONArray digitalArray = new JSONArray(digitalString);


                            if (digitalArray.length() == 0) {
                                digitalSection.setVisibility(View.GONE);
                            } else {
                                digitalSection.setVisibility(View.VISIBLE);
                                if (digitalArray.length() > maxVisibleItems) {
                                    digitalRipple.setVisibility(View.VISIBLE);
                                } else {
                                    digitalRipple.setVisibility(View.INVISIBLE);
                                }
                            }


                            for (int i = 0; i < digitalArray.length(); i++) {
                                View view;
                                JSONObject object = digitalArray.getJSONObject(i);
                                CourseListing listing = CourseListing.fromJson(object);
                                view = createCourseView(listing);
                                digitalContainer.addView(view);
                            }


                            // Addition of Recommended courses
                            if (jsonObject.has("recommend")) {
                                JSONArray recommendedArr = jsonObject.getJSONArray("recommend");
                                List<RecommendedCourse> recommendedResult = RecommendedCourse.fromJsonArray(recommendedArr);

                                // The list is refilled in place because the adapter and any open
                                // recommended CourseListFragment hold this same instance.
                                recommendedItems.clear();
                                recommendedItems.addAll(recommendedResult);

                                // This row uses >= and GONE, unlike the four rows above: 4 items
                                // show the button, while 3 items remove it from the layout
                                // entirely.
                                recommendedRipple.setVisibility(recommendedResult.size() >= maxVisibleItems ? View.VISIBLE : View.GONE);

                                //Refresh the recommended course adapter
                                recommendedAdapter.notifyDataSetChanged();

                                setNoDataVisible(recommendedResult.isEmpty());
                            }


                            // The no-courses message depends only on the four rows; a response
                            // with recommendations but four empty rows still shows it.
                            if (trendingArray.length() == 0 && newArray.length() == 0 && staffArray.length() == 0 && digitalArray.length() == 0) {
                                noCoursesText.setVisibility(View.VISIBLE);
                            } else {
                                noCoursesText.setVisibility(View.GONE);
                            }
                        }


                    } catch (JSONException e) {
                        // A parse failure is only logged. The page has already been revealed by
                        // then, so it may show partially filled rows.
                        e.printStackTrace();

                    }
                }


            }

            @Override
            public void onError(VolleyError error) {
                //On error
                MiscUtils.showMessage(trendingRoot, App.getInstance().getResources().getString(R.string.pls_try));

            }
        };

        /* Loader */
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                // silent suppresses the blocking dialog; every call in this class passes false, so
                // the dialog is always shown.
                if (!silent)
                    loaderDialog.show();
            }

            @Override
            public void onFinish() {
                if (!silent)
                    loaderDialog.dismiss();
            }
        };

        /* Request parameters */
        CourseRequest request = new ApiRequest("TRENDING", prefs.getString("user_id", ""));
        request.progressListener = progressListener;
        request.view = trendingRoot;
        request.sendRequest(getActivity(), App.getInstance().getRequestQueue(), callback);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Not attached to the container here; the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.trending_fragment, container, false);
        rootScroll = view.findViewById(R.id.scroll_root);
        OverScrollDecoratorHelper.setUpOverScroll(rootScroll);

        trendingRoot = view.findViewById(R.id.trending_root);

        rootLayout = view.findViewById(R.id.root_layout);

        noCoursesText = view.findViewById(R.id.no_courses_txt);

        // The content stays hidden on a plain white background until the first successful response
        // reveals it.
        rootLayout.setVisibility(View.GONE);
        rootScroll.setBackgroundColor(Color.WHITE);

        trendingScroll = (HorizontalScrollView) view.findViewById(R.id.trending_hs_scroll);
        trendingContainer = (LinearLayout) view.findViewById(R.id.trending_linear);
        OverScrollDecoratorHelper.setUpOverScroll(trendingScroll);

        staffScroll = (HorizontalScrollView) view.findViewById(R.id.staff_viewed_hs_scroll);
        staffContainer = (LinearLayout) view.findViewById(R.id.staff_viewed_linear);
        recommendedLayout = view.findViewById(R.id.layoutRecommended);
        // The recommended block is visible only for a logged-in session, decided once per view
        // creation.
        recommendedLayout.setVisibility(App.getSession().isLoggedIn() ? View.VISIBLE : View.GONE);
        OverScrollDecoratorHelper.setUpOverScroll(staffScroll);

        newScroll = (HorizontalScrollView) view.findViewById(R.id.new_hs_scroll);
        newContainer = (LinearLayout) view.findViewById(R.id.new_linear);
        OverScrollDecoratorHelper.setUpOverScroll(newScroll);

        digitalScroll = (HorizontalScrollView) view.findViewById(R.id.digital_viewed_hs_scroll);
        digitalContainer = (LinearLayout) view.findViewById(R.id.digital_viewed_linear);
        OverScrollDecoratorHelper.setUpOverScroll(digitalScroll);

        trendingSection = (RelativeLayout) view.findViewById(R.id.trending_layout);
        newSection = (RelativeLayout) view.findViewById(R.id.new_layout);
        digitalSection = (RelativeLayout) view.findViewById(R.id.digital_viewed_layout);
        staffSection = (RelativeLayout) view.findViewById(R.id.staff_viewed_layout);
        trendingTitle = (TextView) view.findViewById(R.id.trending_course_text);
        newTitle = (TextView) view.findViewById(R.id.new_course_text);
        staffTitle = (TextView) view.findViewById(R.id.staff_viewed_course_text);
        recommendedTitle = view.findViewById(R.id.txtTitleRecommended);
        digitalTitle = (TextView) view.findViewById(R.id.digital_viewed_course_text);
        trendingViewAll = (TextView) view.findViewById(R.id.trending_view_all);
        newViewAll = (TextView) view.findViewById(R.id.new_view_all);
        staffViewAll = (TextView) view.findViewById(R.id.staff_viewed_view_all);
        recommendedViewAll = view.findViewById(R.id.recommendedViewAll);
        digitalViewAll = (TextView) view.findViewById(R.id.digital_viewed_view_all);

        // The list is created before the adapter on the next lines so that the adapter wraps this
        // exact instance, which loadCourses later refills.
        recommendedItems = new ArrayList<>();
        noDataView = view.findViewById(R.id.txtNoData);
        progressBar = view.findViewById(R.id.progress);

        // noDataView is null-checked here and in setNoDataVisible, while progressBar is used
        // directly, so the layout must contain R.id.progress.
        if (noDataView != null)
            noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);


        recommendedRecycler = view.findViewById(R.id.recyclerRecommended);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendedAdapter = new CourseAdapter(recommendedItems);

        // The cast requires each "view all" background to be a shape drawable. Stroke and fill
        // both take the primary colour, so the button shows as a solid pill.
        GradientDrawable bgShape = (GradientDrawable) trendingViewAll.getBackground();
        bgShape.setStroke(1, ApiConfig.primaryColor);
        bgShape.setColor(ApiConfig.primaryColor);

        GradientDrawable bgShape1 = (GradientDrawable) newViewAll.getBackground();
        bgShape1.setStroke(1, ApiConfig.primaryColor);
        bgShape1.setColor(ApiConfig.primaryColor);

        GradientDrawable bgShape2 = (GradientDrawable) staffViewAll.getBackground();
        bgShape2.setStroke(1, ApiConfig.primaryColor);
        bgShape2.setColor(ApiConfig.primaryColor);

        GradientDrawable bgShape3 = (GradientDrawable) digitalViewAll.getBackground();
        bgShape3.setStroke(1, ApiConfig.primaryColor);
        bgShape3.setColor(ApiConfig.primaryColor);

        GradientDrawable bgShape4 = (GradientDrawable) recommendedViewAll.getBackground();
        bgShape4.setStroke(1, ApiConfig.primaryColor);
        bgShape4.setColor(ApiConfig.primaryColor);


        trendingRipple = (MaterialRippleLayout) view.findViewById(R.id.trending_ripple);
        newRipple = (MaterialRippleLayout) view.findViewById(R.id.new_ripple);
        staffRipple = (MaterialRippleLayout) view.findViewById(R.id.staff_viewed_ripple);
        digitalRipple = (MaterialRippleLayout) view.findViewById(R.id.digital_viewed_ripple);
        recommendedRipple = view.findViewById(R.id.recommended_ripple);

        trendingRipple.setBackgroundColor(ApiConfig.primaryColor);
        newRipple.setBackgroundColor(ApiConfig.primaryColor);
        digitalRipple.setBackgroundColor(ApiConfig.primaryColor);
        staffRipple.setBackgroundColor(ApiConfig.primaryColor);
        recommendedRipple.setBackgroundColor(ApiConfig.primaryColor);


        // typeface was created in onCreate, which the fragment lifecycle runs before onCreateView.
        trendingTitle.setTypeface(typeface, Typeface.BOLD);
        newTitle.setTypeface(typeface, Typeface.BOLD);
        staffTitle.setTypeface(typeface, Typeface.BOLD);
        recommendedTitle.setTypeface(typeface, Typeface.BOLD);
        digitalTitle.setTypeface(typeface, Typeface.BOLD);

        digitalViewAll.setTypeface(typeface);
        trendingViewAll.setTypeface(typeface);
        newViewAll.setTypeface(typeface);
        staffViewAll.setTypeface(typeface);
        noCoursesText.setTypeface(typeface);
        recommendedViewAll.setTypeface(typeface);

        /* Loader dialog */
        loaderDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loaderDialog.setContentView(R.layout.loader_layout);

        /* Loader progress bar */
        MaterialProgressBar indeterminateProgress = loaderDialog.findViewById(R.id.loading_progress);
        // API 21 and above take a tint list. Older versions apply a SRC_IN colour filter to the
        // indeterminate drawable, when one exists, which recolours it in the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            indeterminateProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (indeterminateProgress.getIndeterminateDrawable() != null) {
                indeterminateProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
        indeterminateProgress.setVisibility(View.VISIBLE);

        Window window = loaderDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Not cancellable, so back or outside touches cannot dismiss it mid-load; only the
        // ProgressListener's onFinish does.
        loaderDialog.setCancelable(false);

        // The adapter reports the tapped item as a plain Object. It is cast to RecommendedCourse,
        // which builds its own launch intent.
        recommendedAdapter.clickListener = new EventListener() {
            @Override
            public void onEvent(Object object, int position, Object[] extras) {
                RecommendedCourse recommendedCourse = (RecommendedCourse) object;
                final Intent intent = recommendedCourse.createIntent(getActivity());
                startActivity(intent, null);
            }
        };

        recommendedRecycler.setLayoutManager(layoutManager);
        recommendedRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so that the horizontal list does not hand scroll movement
        // to the enclosing vertical ScrollView.
        recommendedRecycler.setNestedScrollingEnabled(false);
        recommendedRecycler.setAdapter(recommendedAdapter);

        // The first load runs only after every view, the dialog and the adapter are bound, because
        // the success callback touches all of them.
        loadCourses(false);

        //View all buttons
        trendingRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "trending");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.trending));
                nextFragment = new CourseListFragment();
                nextFragment.setArguments(bundle);

                if (nextFragment != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.container_body, nextFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        staffRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "staff_picks");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.staff_picks));
                nextFragment = new CourseListFragment();
                nextFragment.setArguments(bundle);

                if (nextFragment != null && getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.container_body, nextFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        recommendedRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "recommended");
                bundle.putString("which_list", "recommended");
                bundle.putString("title", getResources().getString(R.string.str_recommended_courses));

                CourseListFragment fragment = new CourseListFragment();
                // The live list is handed over directly rather than through the bundle, so the
                // next fragment holds the instance this fragment refills.
                fragment.recommendedItems = recommendedItems;

                nextFragment = fragment;
                nextFragment.setArguments(bundle);

                if (nextFragment != null && getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.container_body, nextFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });


        digitalRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "digital_marketing");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.digi_marketing));
                nextFragment = new CourseListFragment();
                nextFragment.setArguments(bundle);

                if (nextFragment != null && getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.container_body, nextFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        newRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The new row's list type is "note_worthy", although its data comes from the
                // "news" key.
                bundle.putString("type", "note_worthy");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.new_noteworthy));
                nextFragment = new CourseListFragment();
                nextFragment.setArguments(bundle);

                if (nextFragment != null && getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.container_body, nextFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        // Static hooks hold this fragment; each new view overwrites them. After a purchase they
        // reload with the blocking dialog shown, so enrolled courses switch to the enrolled detail
        // screen.
        CourseDetailActivity.purchaseCallback = new VoidCallback() {
            @Override
            public void onAction() {
                //Refresh the course list
                loadCourses(false);
            }
        };

        BuyPaidCourses.paymentListener = new VoidCallback() {
            @Override
            public void onAction() {
                loadCourses(false);

            }
        };


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only between attach and onDestroyView, which clears it.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font comes from the activity's assets, and prefs supplies the user id that
        // loadCourses sends.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        prefs = App.getSession().getPreferences();
    }

    /**
     * Tolerates layouts without R.id.txtNoData. true shows the view and false removes it from the
     * layout.
     */
    public final void setNoDataVisible(boolean visible) {
        if (noDataView != null)
            noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * A Picasso transformation that rounds the cover image's top corners while keeping its bottom
     * corners square.
     */
    public class RoundedTransform implements Transformation {
        public final int radius;
        public final int margin;

        // radius is the corner radius, margin the inset from the bitmap edges
        public RoundedTransform(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader paints the source pixels wherever shapes are drawn, so the two shapes
            // below act as a mask. CLAMP stretches the edge pixels for any area outside the
            // bitmap.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // A new ARGB_8888 bitmap of the same size keeps the cut-off corner areas transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Covers the bottom half with a plain rectangle so the bottom corners stay square. For
            // a 300x200 image this fills y 100 to 200; the rounded rectangle below then rounds
            // only the top two corners.
            canvas.drawRect(new Rect(0, source.getHeight() / 2, source.getWidth(), source.getHeight()), paint);

            // With margin 0, as used here, the rounded rectangle spans the whole image with 12 px
            // corner radii.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso requires a transformation that returns a new bitmap to recycle its input.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache transformed results, so it must change whenever the
            // output would change, for example "rounded(radius=12, margin=0)".
            return "rounded(radius=" + radius + ", margin=" + margin + ")";
        }
    }
}
