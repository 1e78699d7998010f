/*
 * Opens the membership checkout page for one package in an embedded WebView and closes itself
 * depending on where the page ends up. onCreate reads the package id from the launching intent
 * extra "pkgID" and the user id from the session preferences. It colors the screen from ApiConfig,
 * then loads BASE + "/user/membershipmobile/" + userId + "/" + packageId. The inner
 * MembershipWebViewClient keeps every navigation inside the WebView. When each page finishes, it
 * hides the spinner and routes on the URL: a membership course list opens the details screen, and
 * a login page just closes this one.
 */
package com.fenleto.KB.membership_package;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BuyMembership extends Activity {

    public WebView webView;
    public ImageButton backButton;
    public SharedPreferences prefs;
    public String userId, packageId;
    public MaterialProgressBar progressBar;
    public Intent intent;
    public RelativeLayout actionBarLayout;

    /**
     * Leaves with the same enter/exit animation pair that every exit path in this screen uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_paid_courses_webview);
        prefs = App.getSession().getPreferences();
        intent = getIntent();
        Window window = this.getWindow();

        // Setting the status bar color needs API 21 (Lollipop), so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ApiConfig.primaryColorFaded);

        // With no launching intent, packageId stays null, and string concatenation then writes
        // "null" into the URL path.
        if (intent != null) {
            packageId = intent.getStringExtra("pkgID");
        }
        // A missing user id becomes an empty string, so the path gets a doubled slash; for example
        // package 42 loads .../membershipmobile//42.
        userId = prefs.getString("user_id", "");
        webView = (WebView) findViewById(R.id.checkout_webview);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        progressBar = findViewById(R.id.loading_progress);
        // A tint list needs API 21; older versions instead get a color filter on the indeterminate
        // drawable, but only when the drawable exists.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        else
        {
            if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
           }
        }
        actionBarLayout = findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);

        // JavaScript runs, but nothing is kept between visits: no app cache, no HTTP cache, no web
        // database or DOM storage, no geolocation and no saved form data, so each checkout loads
        // from the network.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.setWebViewClient(new MembershipWebViewClient());
        // Asks for focus even in touch mode, so the page's input fields can take keyboard input.
        webView.requestFocusFromTouch();
        String url = " " + ApiConfig.BASE + "/user/membershipmobile/";
        url = url + userId + "/" + packageId;
        // For example, user 7 and package 42 load BASE/user/membershipmobile/7/42.
        webView.loadUrl(ApiConfig.BASE + "/user/membershipmobile/" + userId + "/" + packageId);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        //close keyboard when touched outside edittext
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The touched page's window token, as no view may hold focus.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the WebView still handle the touch, so taps reach the page
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    public class MembershipWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the spinner on each finished page; nothing in this class shows it again for
            // later navigations.
            progressBar.setVisibility(View.GONE);
            String urlNEw = "url" + url;
            // The checks run in order, so a URL that contains both "membership/courselist" and
            // "login" takes the first branch.
            if (url.contains("membership/courselist")) {
                try {
                    // Passing false for mem_details_drawer makes the details screen leave to a
                    // cleared home task instead of coming back here.
                    startActivity(new Intent(BuyMembership.this, Membership_Details_Activity.class).putExtra("mem_details_drawer", false));
                    // Finishing removes the checkout from the back stack, so back from the details
                    // screen cannot reopen it.
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                catch (Exception e){
                    // ignored
                }
            } else if (url.contains("login")) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL in this same view and returning true keeps every link inside the
            // WebView, so onPageFinished sees each page that opens.
            view.loadUrl(url);
            return true;
        }
    }
}
