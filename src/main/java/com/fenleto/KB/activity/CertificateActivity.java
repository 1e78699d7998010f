/*
 * Shows a certificate PDF, whose address arrives as the "certi_url" intent extra, inside a WebView
 * by way of an embedded document viewer page, and lets the user save the same file to the public
 * Downloads folder. The download button checks the storage-write permission and then calls
 * startDownload, either directly or after the permission dialog. startDownload enqueues the file
 * with the system DownloadManager, stores the returned id in the session's SharedPreferences under
 * "downloadId", and starts followDownload to poll that id on a background thread. When the system
 * broadcasts a completed download, the receiver built in the constructor routes to
 * checkDownloadStatus, which looks up the stored id and reports success, resumes polling or clears
 * a failed entry. onCreate must run before any of these, since it sets downloadManager and prefs
 * and registers the receiver.
 */
package com.fenleto.KB.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;


import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.misc.MiscUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CertificateActivity extends Activity {

    public WebView webView;
    public ImageButton backButton;
    public ImageButton downloadButton;

    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Id from the last enqueue in this instance; checkDownloadStatus and the failure cleanup read
     * the copy saved in prefs instead, which outlives this activity object.
     */
    public long downloadId;

    public Typeface typeface;
    public RelativeLayout actionBarLayout;
    public RelativeLayout toolbarContainer;
    public MaterialProgressBar loadingProgress;
    public TextView titleText;

    public BroadcastReceiver downloadReceiver;

    public CertificateActivity() {
        // The receiver is created here and registered in onCreate for finished downloads.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleDownloadBroadcast(CertificateActivity.this);
            }
        };
    }

    /**
     * Static bridge from the anonymous receiver to the activity. It ignores the broadcast intent,
     * so every ACTION_DOWNLOAD_COMPLETE, for any download id, leads to a check of the stored id
     * only.
     */
    public static void handleDownloadBroadcast(CertificateActivity activity) {
        activity.checkDownloadStatus();
    }

    /**
     * Reads the stored download id, not the field; prefs and downloadManager are set in onCreate.
     */
    public final void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // With no saved id the filter uses 0. If no row matches, moveToFirst returns false and the
        // method does nothing.
        query.setFilterById(prefs.getLong("downloadId", 0));
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // A download that is still active is handed back to the poller, which starts
                    // another polling thread for the same id.
                    followDownload(prefs.getLong("downloadId", 0));
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // On success the saved id stays in prefs, so a later broadcast for another
                    // download reports this success again.
                    MiscUtils.showMessage(toolbarContainer, getResources().getString(R.string.msg_downld_success));
                    break;
                case DownloadManager.STATUS_FAILED:
                    // A failed download is dropped from the DownloadManager with its saved id.
                    downloadManager.remove(prefs.getLong("downloadId", 0));
                    prefs.edit().remove("downloadId").apply();
                    break;
            }
        }
    }

    /**
     * Keeps every link navigation inside this WebView by loading it here and returning true, and
     * hides the spinner once a page finishes.
     */
    public class CertificateWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden after each finished page, including the first viewer page; nothing in this
            // class shows it again.
            loadingProgress.setVisibility(View.GONE);

        }
    }

    /**
     * Needs onCreate to have set prefs and downloadManager, and the launching intent to carry
     * "certi_url". The address the viewer shows is the one downloaded directly here.
     */
    public void startDownload() {
        MiscUtils.showMessage(toolbarContainer, getResources().getString(R.string.msg_donloading));
        // create object of DownloadManager.Request
        downloadRequest = new DownloadManager.Request(Uri.parse(getIntent().getExtras().getString("certi_url")));

        downloadRequest.setDescription(getResources().getString(R.string.msg_downld_certi));
        downloadRequest.setTitle(getResources().getString(R.string.app_name));
        // Notify user for successful download.
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // set the location for saved file.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Certificate.pdf");
        // Use the SharedPreferences object to get an instance of the SharedPreferences.Editor class.
        prefsEditor = prefs.edit();
        // add to queue
        downloadId = downloadManager.enqueue(downloadRequest);
        // commit writes synchronously, so the id is stored before followDownload starts polling
        // and before any completion broadcast, which runs on this same main thread, can read it.
        prefsEditor.putLong("downloadId", downloadId);
        prefsEditor.commit();
        followDownload(downloadId);
    }

    /** Polls the download on its own thread until it has finished. */
    public final void followDownload(final long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                // Stops on STATUS_SUCCESSFUL or STATUS_FAILED, or when the download has been removed.
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(id);
                    Cursor cursor = downloadManager.query(q);
                    // An id that no longer exists, for example after checkDownloadStatus removes a
                    // failed download, gives an empty cursor and ends the loop at once.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    final int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Status is read on each pass, so the last pass is the one that sees
                    // SUCCESSFUL or FAILED.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Every permission result, for any request code, leads straight to startDownload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startDownload();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate);
        // Loaded from the app's assets and applied to the toolbar title below.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finally change the color
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }
        webView = (WebView) findViewById(R.id.web_view);
        // Download PDF
        downloadButton = (ImageButton) findViewById(R.id.download);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.actionbar_text);
        actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
        toolbarContainer = (RelativeLayout) findViewById(R.id.container_toolbar);
        webView.getSettings().setJavaScriptEnabled(true);
        titleText.setTypeface(typeface);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        // downloadManager and prefs are assigned, and the receiver registered, before any click
        // listener exists, so startDownload and checkDownloadStatus can rely on them.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = App.getSession().getPreferences();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Lollipop and later tint the indeterminate spinner directly. Older versions colour its
        // drawable with SRC_IN instead, and skip this when there is no drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else if (loadingProgress.getIndeterminateDrawable() != null) {
            loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit transition as onBackPressed.
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A granted permission starts the download at once. Otherwise both branches below
                // make the same request with code 12, whose answer arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(CertificateActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CertificateActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // No explanation is shown; the permission is requested again.
                        ActivityCompat.requestPermissions(CertificateActivity.this,
                                new String[]
                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                12);
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(CertificateActivity.this,
                                new String[]
                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                12);
                    }
                }
            }
        });
        // The certificate address is appended as it stands as the url parameter of the viewer
        // page, so the PDF is rendered as a web page inside the app rather than opened in a PDF
        // app.
        String pdfURL = "https://docs.google.com/gview?embedded=true&url="
                + getIntent().getExtras().getString("certi_url");
        webView.loadUrl(pdfURL);
        // Fits the viewer page to the screen width and enables pinch zoom, file access and DOM
        // storage for it.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Installs the client that keeps navigation in this WebView and hides loadingProgress when
        // a page finishes.
        webView.setWebViewClient(new CertificateWebViewClient());
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

}
