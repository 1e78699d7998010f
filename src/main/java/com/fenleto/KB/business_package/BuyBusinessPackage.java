/*
 * Opens a checkout page for a business package inside a WebView. It reads the package id from the
 * "pkgID" intent extra and the user id from the session preferences, then loads BASE +
 * "/business-payment/{userId}/{packageId}" with JavaScript and DOM storage turned on.
 * PaymentWebViewClient keeps every navigation inside the WebView. When a finished page's URL
 * contains "payment/stripemobile", the client waits five seconds and then replaces this screen
 * with User_List_Activity.
 */
package com.fenleto.KB.business_package;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BuyBusinessPackage extends Activity {
    public WebView checkoutWebView;
    public String userId, packageId,courseTitle;
    public RelativeLayout actionBarLayout;
    public SharedPreferences preferences;
    public ImageButton backButton;
    public MaterialProgressBar loadingProgress;
    public Intent intent;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_paid_courses_webview);
        // Session preferences from App supply the stored user id read below.
        preferences = App.getSession().getPreferences();
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        intent=getIntent();
        if(intent!=null){
            // The package id arrives from the launching screen under the "pkgID" extra.
            packageId = intent.getExtras().getString("pkgID");
        }
        // Defaults to an empty string, so with no stored user and package "7" the URL becomes BASE
        // + "/business-payment//7".
        userId = preferences.getString("user_id", "");
        checkoutWebView = (WebView) findViewById(R.id.checkout_webview);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        // Same tinting as the package list: a tint list on API 21 and above, otherwise an SRC_IN
        // color filter on the drawable if there is one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if(loadingProgress.getIndeterminateDrawable()!=null) {
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
        actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);

        // The checkout page needs JavaScript and DOM storage, and both are enabled before the URL
        // is loaded.
        checkoutWebView.getSettings().setJavaScriptEnabled(true);
        checkoutWebView.getSettings().setDomStorageEnabled(true);

        String postData = " " + ApiConfig.BASE + "/business-payment/" + userId + "/" + packageId;
        // For user "12" and package "5" this loads BASE + "/business-payment/12/5".
        checkoutWebView.loadUrl(ApiConfig.BASE + "/business-payment/" + userId + "/" + packageId);
        // Without this client, link navigation could leave the app; the client also watches for
        // the payment-complete URL.
        checkoutWebView.setWebViewClient(new PaymentWebViewClient());
        checkoutWebView.requestFocusFromTouch();
        checkoutWebView.setWebChromeClient(new WebChromeClient());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        checkoutWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The touched page's window token, as no view may hold focus. Returning false lets
                // the WebView still handle the touch.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Watches page loads to detect the end of checkout and keeps all navigation inside the
     * WebView.
     */
    public class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is hidden after the first finished page, and nothing here shows it again
            // for later pages.
            loadingProgress.setVisibility(View.GONE);
            String tempUrl = "url" + url;
            // A substring match, so any URL containing this path segment counts as a completed
            // payment, whatever its host or query.
            if (url.contains("payment/stripemobile")) {
                String pageTitle = "page course : " + courseTitle;
                try {
                    // onPageFinished runs on the main thread, so this Handler posts there; the
                    // 5000 ms delay leaves the final page visible for five seconds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(BuyBusinessPackage.this, User_List_Activity.class);

                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            // Finishing removes the checkout page from the back stack, so back
                            // from the user list does not return to payment.
                            finish();
                        }
                    }, 5000);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into the same WebView, and returning true marks it as handled,
            // so no external browser opens.
            view.loadUrl(url);
            return true;
        }
    }
}
