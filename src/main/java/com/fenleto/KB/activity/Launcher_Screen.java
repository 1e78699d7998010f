/*
 * First screen of the app. It decides which screen comes next from the stored preferences. When
 * online, it first loads the currency code and the theme colours from the server into the static
 * ApiConfig fields, which later screens such as HomeActivity read. When offline, it shows a toast
 * and routes at once without that request. Both paths store isFirstLaunch as "true" before
 * leaving, so only the first start goes to StartupActivity with an empty page extra. The screen
 * finishes itself after starting the next one.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import com.android.volley.VolleyError;
import app.misc.ApiConfig;
import app.misc.NetworkReceiver;
import app.api.CourseRequest;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.ProgressListener;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/*

Activity that launches on the start of the application.

 */
public class Launcher_Screen extends Activity {

    /**
     * Holds the next screen that the routing rules choose, in both the offline path and the online
     * path.
     */
    public Intent nextIntent;
    public String firstLaunchFlag;
    public MaterialProgressBar progressBar;
    public SharedPreferences preferences;

    public Launcher_Screen() {
        Boolean.valueOf(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_screen);

        Intent intent = new Intent("android.intent.action.SEND");
        Window window = this.getWindow();

        Boolean connected_network = NetworkReceiver.isOnline();
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_lay);
        progressBar = (MaterialProgressBar) findViewById(R.id.loading_progress);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Uses a fixed colour because the server colours have not been fetched at this point.
            // It is the same default that loadCurrencySettings falls back to.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#158d8e")));
        } else {
            if (progressBar.getIndeterminateDrawable() != null)
                progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#158d8e"), PorterDuff.Mode.SRC_IN);
        }

        preferences = App.getSession().getPreferences();

        // Offline path: the progress bar is hidden, the user sees the no-internet toast, and
        // routing happens at once.
        if (!NetworkReceiver.isOnline()) {
            progressBar.setVisibility(View.GONE);

            Toast.makeText(Launcher_Screen.this, getResources().getString(R.string.err_no_internet), Toast.LENGTH_LONG).show();

            // isFirstLaunch never set sends the user to StartupActivity with an empty page.
            // Otherwise, any user_id other than "none" leads to HomeActivity, and a missing
            // user_id or one equal to "none" leads to StartupActivity with page "logout".
            if (preferences.getString("isFirstLaunch", null) == null) {
                nextIntent = new Intent(Launcher_Screen.this, StartupActivity.class);
                nextIntent.putExtra("page", "");
            } else if (preferences.getString("isFirstLaunch", null) != null) {
                if (!preferences.getString("user_id", "none").equals("none")) {
                    nextIntent = new Intent(Launcher_Screen.this, HomeActivity.class);
                } else {
                    nextIntent = new Intent(Launcher_Screen.this, StartupActivity.class);

                    nextIntent.putExtra("page", "logout");
                }
            }

            // commit() writes the flag before the next activity starts, so the following launch no
            // longer counts as the first.
            firstLaunchFlag = "true";

            final SharedPreferences.Editor editor = App.getSession().getPreferences().edit();
            editor.putString("isFirstLaunch", firstLaunchFlag);
            editor.commit();
            startActivity(nextIntent);
            overridePendingTransition(R.anim.open_next, R.anim.close_main);
            finish();
            startActivity(new Intent(Launcher_Screen.this, MyDownloadActivity.class));


        } else {
            loadCurrencySettings();
        }
    }

    public void loadCurrencySettings() {

        // No method is set on the CURRENCY request. Its progress callbacks are empty, so the
        // spinner keeps turning until this screen finishes.
        CourseRequest currencyRequest = new ApiRequest("CURRENCY");
        currencyRequest.progressListener =
                new ProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                };


        currencyRequest.sendRequest(
                Launcher_Screen.this, App.getInstance().getRequestQueue(), new CourseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A null result comes from onError, which sends failed requests through
                        // the same default-and-route path.
                        if (result != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                    String currencyCode = jsonObject.getString("currency_code");
                                    String primaryColorCode = jsonObject.getString("color_code");
                                    // The server colour gets an alpha prefix to form the #AARRGGBB
                                    // variants. For example, "#1a2b3c" becomes "#991a2b3c" for the
                                    // faded colour and "#B31a2b3c" for both accent colours.
                                    ApiConfig.primaryColorFaded = Color.parseColor("#99"+primaryColorCode.replace("#",""));
                                    ApiConfig.primaryColor = Color.parseColor(primaryColorCode);
                                    ApiConfig.accentColorLight = Color.parseColor("#B3"+primaryColorCode.replace("#",""));
                                    ApiConfig.accentColorSoft = Color.parseColor("#B3"+primaryColorCode.replace("#",""));
                                    ApiConfig.currencyCode = currencyCode;
                                } else {

                                    // Any status other than "true" falls back to USD and the
                                    // default theme colours.
                                    ApiConfig.currencyCode = "USD";
                                    ApiConfig.primaryColor = Color.parseColor("#158d8e");
                                    ApiConfig.primaryColorFaded = Color.parseColor("#99158d8e");
                                    ApiConfig.accentColorLight = Color.parseColor("#B3158d8e");
                                    ApiConfig.accentColorSoft = Color.parseColor("#B3158d8e");

                                }

                                // highlightColor is set only when the body parses. After a null
                                // result or a JSONException, it keeps whatever value it had
                                // before. A JSONException also keeps the ApiConfig fields already
                                // assigned, and routing still runs because it sits after the try
                                // block.
                                ApiConfig.highlightColor = Color.parseColor("#e6985a");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            ApiConfig.currencyCode = "USD";
                            ApiConfig.primaryColor = Color.parseColor("#158d8e");
                            ApiConfig.primaryColorFaded = Color.parseColor("#99158d8e");
                            ApiConfig.accentColorLight = Color.parseColor("#B3158d8e");
                            ApiConfig.accentColorSoft = Color.parseColor("#B3158d8e");

                        }


                        // The destination rules match the offline path: an empty page extra when
                        // isFirstLaunch is unset, otherwise HomeActivity if a user_id is stored, or
                        // StartupActivity with "logout".
                        if (preferences.getString("isFirstLaunch", null) == null) {
                            nextIntent = new Intent(Launcher_Screen.this, StartupActivity.class);
                            nextIntent.putExtra("page", "");
                        } else if (preferences.getString("isFirstLaunch", null) != null) {
                            if (!preferences.getString("user_id", "none").equals("none")) {
                                nextIntent = new Intent(Launcher_Screen.this, HomeActivity.class);
                            } else {
                                nextIntent = new Intent(Launcher_Screen.this, StartupActivity.class);

                                nextIntent.putExtra("page", "logout");
                            }

                        }
                        // The flag is stored as "true" on every launch. Routing only tests whether
                        // it exists, not its value.
                        firstLaunchFlag = "true";

                        final SharedPreferences.Editor editor = App.getSession().getPreferences().edit();
                        editor.putString("isFirstLaunch", firstLaunchFlag);
                        editor.commit();
                        startActivity(nextIntent);
                        overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        finish();


                    }

                    // A failed CURRENCY request goes on like a null body: the default currency and
                    // colours, then the next screen.
                    @Override
                    public void onError(VolleyError error) {
                        onSuccess(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
