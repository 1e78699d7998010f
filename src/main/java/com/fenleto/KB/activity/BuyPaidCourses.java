/*
 * Runs checkout for a paid course inside a WebView. The page address is built from ApiConfig.BASE,
 * the course id and the stored user id. CheckoutWebViewClient checks each finished page URL for
 * marker substrings: one pair of markers sets paymentComplete, calls the static paymentListener
 * and marks the cached course list entry subscribed; "paymentsucess" opens the enrolled course
 * screen; "paymentpending" just closes. paymentComplete then decides what both the hardware back
 * key and the back button do. ProgressWebChromeClient reports load progress back through
 * onProgress.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.api.VoidCallback;
import app.course.CourseListFragment;
import app.misc.ApiConfig;
import app.misc.ProgressWebChromeClient;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BuyPaidCourses extends Activity implements ProgressWebChromeClient.ProgressListener {

    public WebView checkoutWebView;

    /**
     * Static, so whatever assigns it outlives this screen; it is called on every finished page
     * whose URL holds a success marker, and skipped while null.
     */
    public static VoidCallback paymentListener;

    public Intent intent;
    public String courseId, shareUrl, courseName, userId, courseAuthor, courseImage, pageCourse,price,isWishlisted;

    public RelativeLayout actionBarLayout;

    /**
     * Stays false until a success marker URL finishes loading; both back paths read it.
     */
    public boolean paymentComplete = false;

    public SharedPreferences prefs;

    public ImageButton backButton;

    public MaterialProgressBar loadingProgress;
    /**
     * Index into CourseListFragment.courses, read from the "position" extra with 0 as the default.
     */
    public int position;
    public ProgressBar progressBar;

    @Override
    public void onProgress(int progress) {
        // ProgressWebChromeClient reports 0 to 100 here; the bar hides at 100 and onPageStarted
        // shows it again for the next page.
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        // Before payment, back reopens CourseDetailActivity with the extras this screen received,
        // sending position under "pos" and a fixed "others" page_course. After payment it simply
        // finishes.
        if (paymentComplete == false) {
            Intent intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("is_wishlisted", isWishlisted);
            intent.putExtra("course_id", courseId);
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("course_name", courseName);
            intent.putExtra("course_author", courseAuthor);
            intent.putExtra("course_image", courseImage);
            intent.putExtra("price", price);
            intent.putExtra("pos",position);
            intent.putExtra("page_course","others");
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

    }

    /**
     * Every page, redirects included, passes through this client, so the URL checks below run once
     * per finished load.
     */
    public class CheckoutWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);

            // Both indicators are hidden after every finished page, including intermediate
            // checkout pages.
            loadingProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            String s4 = "" + ("url" + str);

            // Each check is a plain substring test on the whole URL, so a marker in the path or
            // the query matches. The three checks are independent: a URL holding both "successmob"
            // and "paymentsucess" runs both blocks.
            if (str.contains("successmob")||str.contains("stripemob")){
                paymentComplete = true;
                if(paymentListener !=null){
                    paymentListener.onAction();
                }
                HomeActivity.pendingFragmentReset = true;
                try {
                    // If position is out of range or the static list or adapter is not set, the
                    // exception is caught, so the payment flow continues without updating the
                    // list.
                    CourseListFragment.courses.get(position).isSubscribed = "1";
                    CourseListFragment.courseAdapter.notifyDataSetChanged();

                }catch (Exception e){
                    String s = "**" + e.toString();
                }

            }

            // Marks the purchase complete and replaces this screen with the enrolled course
            // screen, passing the same five course extras; no transition override is applied on
            // this path.
            if (str.contains("paymentsucess")) {
                String s2 = "page course : " + pageCourse;

                HomeActivity.pendingFragmentReset = true;

                paymentComplete = true;
                Intent intent = new Intent(BuyPaidCourses.this, EnrolledCourseDetailActivity.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("share_url", shareUrl);
                intent.putExtra("course_name", courseName);
                intent.putExtra("course_author", courseAuthor);
                intent.putExtra("course_image", courseImage);
                startActivity(intent);
                finish();
            }


            // A pending payment only closes the screen and leaves paymentComplete unchanged.
            if (str.contains("paymentpending")) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }

        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            // Shown again on each new load; onProgress hides it once progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Loading every link in this same WebView and returning true keeps navigation inside
            // checkout, so onPageFinished sees each redirect URL.
            webView.loadUrl(str);

            return true;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.buy_paid_courses_webview);

        // Each creation starts in the unpaid state that the back handlers depend on.
        paymentComplete = false;

        final Handler handler = new Handler();

        prefs = App.getSession().getPreferences();

        intent = getIntent();

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        if (intent != null) {
            courseId = intent.getStringExtra("course_id");
            shareUrl = intent.getStringExtra("share_url");
            courseAuthor = intent.getStringExtra("course_author");
            courseImage = intent.getStringExtra("course_image");
            courseName = intent.getStringExtra("course_name");
            pageCourse = intent.getStringExtra("page_course");
            // Defaults to 0 when the extra is missing, which points the later list update at the
            // first course.
            position = intent.getIntExtra("position", 0);
            price = intent.getStringExtra("price");
            isWishlisted = intent.getStringExtra("is_wishlisted");
        }

        // With no stored id the default is "", so the URL ends in "/payment-form/<courseId>/".
        userId = prefs.getString("user_id", "");

        checkoutWebView = (WebView)findViewById(R.id.checkout_webview);
        backButton = (ImageButton)findViewById(R.id.back_btn);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);


        // setIndeterminateTintList needs API 21; older devices get the same colour through a
        // colour filter on the indeterminate drawable, if one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        }else {
            if (loadingProgress.getIndeterminateDrawable() != null)
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
        actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // Needs the progress drawable to be a LayerDrawable with at least two layers; the first
        // two are both tinted with the highlight colour.
        LayerDrawable progressDrawable = (LayerDrawable)progressBar.getProgressDrawable();
        Drawable d0 = progressDrawable.getDrawable(0);
        Drawable d1 = progressDrawable.getDrawable(1);

        d0.setColorFilter(ApiConfig.highlightColor, PorterDuff.Mode.SRC_IN);
        d1.setColorFilter(ApiConfig.highlightColor, PorterDuff.Mode.SRC_IN);

        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);

        // The checkout page is loaded with JavaScript and DOM storage enabled.
        checkoutWebView.getSettings().setJavaScriptEnabled(true);
        checkoutWebView.getSettings().setDomStorageEnabled(true);

        String s = "buy paid?????" + ApiConfig.BASE+"/payment-form/"+courseId+"/"+userId;

        // For example, course id "42" and user id "7" load BASE + "/payment-form/42/7".
        checkoutWebView.loadUrl(ApiConfig.BASE+"/payment-form/"+courseId+"/"+userId);

        // The activity itself is the ProgressListener, so page progress comes back into
        // onProgress.
        checkoutWebView.setWebChromeClient(new ProgressWebChromeClient(this));
        checkoutWebView.setWebViewClient(new CheckoutWebViewClient());
        checkoutWebView.requestFocusFromTouch();

        // Mirrors onBackPressed; a change to one back path needs the same change in the other.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!paymentComplete) {
                    Intent intent = new Intent(BuyPaidCourses.this, CourseDetailActivity.class);
                    intent.putExtra("is_wishlisted", isWishlisted);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("share_url", shareUrl);
                    intent.putExtra("course_name", courseName);
                    intent.putExtra("course_author", courseAuthor);
                    intent.putExtra("course_image", courseImage);
                    intent.putExtra("price", price);
                    intent.putExtra("pos",position);
                    intent.putExtra("page_course","others");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                    finish();
                    return;
                }
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        // Every touch on the page hides the soft keyboard; returning false still lets the WebView
        // handle the touch.
        checkoutWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                return false;
            }
        });
    }
}
