/*
 * Shows a list of business package plans fetched from ApiConfig.businessPackageUrl. onCreate tints
 * the toolbar, status bar, header text and progress bar with ApiConfig colors, binds a
 * PackageAdapter to the packages list, and then calls loadPackages. loadPackages sends a Volley
 * GET through the app's shared request queue. If the response's "status" is "true", it appends one
 * PackagePlan for each "result" entry and notifies the adapter. The progress bar is hidden on
 * success, on error and on retry.
 */
package com.fenleto.KB.business_package;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.course.model.PackagePlan;
import app.misc.ApiConfig;
import app.ui.packages.PackageAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessPackage extends AppCompatActivity {
    public RelativeLayout rootLayout;
    public LinearLayout upperLayout;
    public RecyclerView recyclerView;
    public MaterialProgressBar loadingProgress;
    public PackageAdapter adapter;
    public Toolbar toolbar;
    /**
     * The adapter holds this same list, so entries appended here appear once notifyDataSetChanged
     * is called.
     */
    public List<PackagePlan> packages = new ArrayList<>();
    public TextView businessPackageText;
    public RequestQueue requestQueue;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom animation pair replaces the default transition of the finishing activity.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_package_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = getWindow();

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        upperLayout = (LinearLayout) findViewById(R.id.upper_layout);
        upperLayout.setBackgroundColor(ApiConfig.primaryColor);

        recyclerView = (RecyclerView) findViewById(R.id.business_recycler_list);
        businessPackageText = (TextView) findViewById(R.id.business_package_txt);
        businessPackageText.setTextColor(ApiConfig.primaryColor);
        businessPackageText.setTypeface(App.getTypeface(), Typeface.BOLD);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);


        // setIndeterminateTintList needs API 21; older versions tint the spinner's drawable with
        // an SRC_IN color filter instead, skipping the case where no drawable is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (loadingProgress.getIndeterminateDrawable() != null) {
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }

        // rootLayout is handed to the adapter along with the list, which the adapter gets by
        // reference.
        adapter = new PackageAdapter(this, packages, rootLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The request is sent only after the adapter is attached, so the response can refresh a
        // list that is already bound.
        loadPackages();
    }

    public void loadPackages() {
        loadingProgress.setVisibility(View.VISIBLE);
        String url = ApiConfig.businessPackageUrl;
        Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so a malformed body cannot leave it
                // spinning.
                loadingProgress.setVisibility(View.GONE);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String responseStatus = responseObj.getString("status");
                    // getString turns a JSON boolean into text, so both "status": true and
                    // "status": "true" pass this check; any other value leaves the list unchanged.
                    boolean flag = responseStatus.equals("true");
                    if (flag) {
                        JSONArray dataArray = responseObj.getJSONArray("result");
                        // A missing key in any entry throws a JSONException that is caught below.
                        // Entries already added stay in the list, but the adapter is never
                        // notified of them.
                        for (int i = 0; i < dataArray.length(); i++) {
                            String pakcage_type = dataArray.getJSONObject(i).getString("pakcage_type");
                            String pakcage_name = dataArray.getJSONObject(i).getString("pakcage_name");
                            String pakcage_description = dataArray.getJSONObject(i).getString("pakcage_description");
                            String pakcage_currency = dataArray.getJSONObject(i).getString("pakcage_currency");
                            String pakcage_price = dataArray.getJSONObject(i).getString("pakcage_price");
                            String pakcage_id = dataArray.getJSONObject(i).getString("pakcage_id");
                            // Argument order must match the PackagePlan constructor; all values
                            // are passed as strings, price included.
                            packages.add(new PackagePlan(pakcage_type, pakcage_name, pakcage_description, pakcage_currency, pakcage_id, pakcage_price));
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // Parse failures are only logged; the list keeps whatever entries were added
                    // before the failure.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list stays as it was, and only the spinner is
                // hidden.
                loadingProgress.setVisibility(View.GONE);
            }
        });
        // A second call would append duplicate entries to packages, since the list is never cleared.
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(request);
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt is given 10000 ms before it times out.
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }

            // Volley calls retry on its own worker threads; throwing here stops further attempts.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // views may only be touched on the main thread
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        loadingProgress.setVisibility(View.GONE);
                    }
                });
                // Rethrowing the error ends the request after the first failed attempt, and Volley
                // then delivers the error to onErrorResponse above.
                throw error;
            }
        });
    }
}
