/*
 * Shows one course lecture and handles the actions around it, picking the display from the "type"
 * extra. Video runs in a VideoView, the "youtube" type plays youtubePlayLink through an ExoPlayer,
 * mp3 and wav play through a MediaPlayer driven by the play button and seek bar, text is rendered
 * as HTML, and any other type opens in a WebView through an online document viewer. The lecture's
 * Resume or Restart state is written into the shared CourseSectionFragment.items list while the
 * screen is open. That state is posted to the server by updateStatus when the user leaves through
 * the back key or the toolbar. Notes and discussions go through dialogs that send ApiRequest
 * calls, and files are fetched with DownloadManager, whose job id is kept in preferences under
 * "downloadId" and polled, or with PRDownloader for the lecture video. onCreate must run first
 * because it fills the fields every other method reads, and onResume and onPause register and
 * unregister the download-complete receiver as a pair.
 */
package com.fenleto.KB.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.fenleto.KB.App;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.kbacademy.android.R;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.course.CourseSectionFragment;
import app.misc.ApiConfig;
import app.misc.FullscreenMediaController;
import app.misc.MiscUtils;
import app.course.model.CourseListing;
import app.screens.DownloadProgressListener;
import app.screens.LectureStartListener;
import app.screens.LectureNoOpListener;
import app.common.core.screens.NotesProgressRunnable;
import app.screens.VideoDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the play/pause click, seek-bar touches, MediaPlayer
 * completion, buffering and seek-complete events, and YouTube player start-up, so all of those
 * callbacks share the fields below.
 */
public class LectureDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener, MediaPlayer.OnSeekCompleteListener {

    //for get out layout of activity
    public RelativeLayout rootLayout, dialogContainer, containerToolbar, actionBarLayout, mainLayout;
    //for set Button for play and pause music
    public TextView startTimeText, playPauseText;
    public Toolbar toolbar;
    public LinearLayout linearLayout;
    public TextView contentText;
    //for hold duration of song
    public int duration;
    //to access shared preferences
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Handler handler;
    /**
     * Index of this lecture in CourseSectionFragment.items. Its status and lastPosition are read
     * and written through this index, so the list must still hold the item when the screen opens.
     */
    public int adapterPosition;
    /**
     * url starts as the lecture address from the extras, but the download button replaces it with
     * youtubeDownloadId for the youtube type. downloadableNotes holds the address returned by the
     * DLD_NOTES request.
     */
    public String url,downloadableNotes;
    /**
     * Start values handed to ExoPlayer in onCreate: play as soon as ready, from window 0 at 0 ms.
     */
    public boolean playWhenReady = true;
    public SimpleExoPlayer exoPlayer;

    public int noOfChange = 0;
    public int windowIndex = 0;
    public long positionMs =0;
    //to set audio Manager
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    //SeekBar object
    public SeekBar seekBar;
    /**
     * All come from intent extras in onCreate. status is compared with "Restart" to choose the
     * starting resumeState, and type chooses which display branch onCreate takes.
     */
    public String courseId, status,lectureId,chapterTitle,type;
    /**
     * Parallel lists from the extras, where one index names one resource in all three. A linkTypes
     * entry of "true" means the resource opens in a viewer; any other value means it is
     * downloaded.
     */
    public ArrayList<String> links, linkNames, linkTypes;
    public PlayerView playerView;
    //download button for download files
    public TextView downloadButton;
    public TextView downloadProgressText,myDownloadButton;
    public Dialog resourcesDialog,notesDialog;
    /**
     * Remembers the tapped resource row, so downloadLecture can still run with it after the
     * permission answer arrives in onRequestPermissionsResult.
     */
    public int selectedPosition;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    /**
     * Id returned by DownloadManager.enqueue. The same value is also committed to preferences so a
     * later onResume can find the job again.
     */
    public long downloadId;
    public ProgressDialog downloadProgressDialog;
    /**
     * savedPosition is the VideoView position in milliseconds, stored in onPause and
     * onRestoreInstanceState and sought to in onResume. videoWidth and videoHeight stay 0 until
     * the video is prepared, which keeps onConfigurationChanged from resizing early.
     */
    public int savedPosition = 0,videoWidth=0,videoHeight=0;
    public TextView staticAudioWave;
    public WebView webView;
    /**
     * Either "Resume" or "Restart". It is set in onCreate and by the completion menu items, and
     * updateStatus sends it when the user leaves the screen.
     */
    public String resumeState = "";
    public MaterialProgressBar loadingBar,notesLoadingBar;
    /**
     * The YouTube fragment's view is hidden in every onCreate branch. It is still paused by the
     * menu actions, and youtubeId is what gets cued if its player initializes.
     */
    public YouTubePlayerSupportFragment youtubeFragment;
    public String youtubeId;
    public String youtubeDownloadId;
    public String youtubePlayLink;
    /**
     * Icon font loaded once, so string resources such as fa_play render as glyphs on the play
     * button, the download button and the wave icon.
     */
    public Typeface iconTypeface;
    public Typeface tf;
    public NotesAdapter notesAdapter;
    /**
     * Media Controller to load controller widget for video player
     */
    public MediaController mediaController;
    /**
     * VIDEO VIEW TO USE fOR SHOWING PRESENTATIONS VIDEOS
     */
    public VideoView videoView;
    /**
     * PROGRESS BAR TO SHOW PROGRESS IN LOADING TIME
     */
    public ProgressBar loadingProgress;

    /**
     * Static, so it is shared across instances and the last onCreate wins. It is set to <files
     * dir>/LEARNINGAPP/<chapter title> and is the folder handed to PRDownloader.
     */
    public static String downloadDirectory;

    /**
     * Receives DownloadManager.ACTION_DOWNLOAD_COMPLETE while registered, between onResume and
     * onPause.
     */
    public BroadcastReceiver downloadCompleteReceiver;

    /**
     * The receiver is built here so it exists before onResume registers it. On each broadcast it
     * rechecks the stored download through checkDownloadStatus.
     */
    public LectureDetailActivity() {
        new Handler();
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDownloadReceived(LectureDetailActivity.this);
            }
        };
    }

    /**
     * Starts a background download of the current lecture into downloadDirectory, wiring four
     * listeners to the task.
     */
    public static void startLectureDownload(LectureDetailActivity lectureDetailActivity) {
        String lectureURL = lectureDetailActivity.url;
        String fileLocation = downloadDirectory;
        // The file is named after the chapter title inside a folder also named after it. For
        // example, the title "Intro" gives .../LEARNINGAPP/Intro/Intro.mp4.
        String fileName = lectureDetailActivity.chapterTitle + ".mp4";
        // The download begins on start(). Each of the four listeners is given this activity.
        PRDownloader.download(lectureURL, fileLocation, fileName).build()
                .setOnStartOrResumeListener(new LectureStartListener(lectureDetailActivity))
                .setOnPauseListener(new LectureNoOpListener(lectureDetailActivity))
                .setOnProgressListener(new DownloadProgressListener(lectureDetailActivity))
                .start(new VideoDownloadListener(lectureDetailActivity));
    }

    /**
     * Static bridge the anonymous receiver uses to reach the instance method.
     */
    public static void onDownloadReceived(LectureDetailActivity activity) {
        activity.checkDownloadStatus();
    }

    /**
     * Static bridge used by the delayed runnable in updateSeekBar, so each tick calls
     * updateSeekBar again and forms a loop that lasts while playback runs.
     */
    public static void refreshSeekBar(LectureDetailActivity activity) {
        activity.updateSeekBar();
    }

    /**
     * Builds a progressive, single-file source rather than an adaptive stream. The extractors
     * factory works out the container format from the media bytes, and the string passed to the
     * data source factory is sent as the HTTP user agent.
     */
    public MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory());
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Posts ADD_DISCUSSION with the course id, the stored user id (empty when none is stored), the
     * URL-encoded title and content, and the lecture id. A network error shows a retry message on
     * rootLayout.
     */
    public void addDiscussion(final String courseId, final String disName, final String content, String lectureId) {
        ApiRequest request = new ApiRequest("ADD_DISCUSSION", courseId, prefs.getString("user_id", ""), Uri.encode(disName), Uri.encode(content), lectureId);
        request.method = Request.Method.POST;
        request.view = rootLayout;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                MiscUtils.showMessage(rootLayout, "Please try again !");
            }

            @Override
            public void onSuccess(String jsonPost) {
                Log.d("is", jsonPost);

                try {
                    JSONObject object = new JSONObject(jsonPost);
                    // Only a status of "true", in any letter case, counts as success. Any other
                    // value does nothing, and a missing field throws a JSONException that is
                    // printed below.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        String disId = jsonArray.getJSONObject(0).getString("discussion_id");
                        // Sets the adapter again on EnrolledCourseDetailActivity's static list
                        // view so the discussion list redraws. Both static fields must already
                        // have been set by that screen.
                        EnrolledCourseDetailActivity.discussionListView.setAdapter(EnrolledCourseDetailActivity.discussionAdapter);
                        MiscUtils.showMessage(rootLayout, getResources().getString(R.string.added_successfully)); //ADDED SUCCESSFULLY
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts SAVE_NOTES with course, user, note text, lecture and section ids. The spinner that the
     * save button shows in showNotesDialog is hidden here when the server answers "true".
     */
    public void saveNotes(final String courseId, String note, String lectureId, String secId) {
        ApiRequest request = new ApiRequest("SAVE_NOTES", courseId, prefs.getString("user_id", ""), note, lectureId, secId);
        request.method = Request.Method.POST;
        request.view = rootLayout;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                MiscUtils.showMessage(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String jsonPost) {
                Log.d("is", jsonPost);

                try {
                    JSONObject object = new JSONObject(jsonPost);
                    if (object.getString("status").equalsIgnoreCase("true")) {

                        notesLoadingBar.setVisibility(View.GONE);
                        // The message is shown on containerToolbar, which is the toolbar of the
                        // notes dialog that was opened most recently.
                        MiscUtils.showMessage(containerToolbar, getResources().getString(R.string.saved_successfully));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one given to the YouTube error dialog in onInitializationFailure.
        // After the user resolves that error, player start-up is tried again.
        if (requestCode == 1) {
            YouTubePlayer.Provider provider = (YouTubePlayerView) findViewById(R.id.youtube_fragment);
            String apiKey = "";
            try {
                apiKey = App.getInstance().getResources().getString(R.string.youtube_key);
            } catch (Exception e) {
                // an empty key is used when the resource cannot be read
            }
            // The provider is initialized again with this activity as the listener, so success or
            // failure comes back through onInitializationSuccess or onInitializationFailure below.
            provider.initialize(apiKey, this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (videoView != null && playerView.getVisibility() == View.VISIBLE && videoWidth > 0 && videoHeight > 0) {
                int width = videoWidth;
                int height = videoHeight;
                boolean isLandscape = false;
                // Equal sides count as portrait. For example, 1280×720 is landscape and fills the
                // parent both ways, while 720×1280 is portrait, wraps its width, fills the height
                // and stays centred.
                if (width > height) {
                    isLandscape = true;
                }
                double longSide;
                double shortSide;
                if (isLandscape) {
                    longSide = width;
                    shortSide = height;
                } else {
                    longSide = height;
                    shortSide = width;
                }
                String sizeInfo = "size: " + width + " * " + height + " aspectRatio: " + longSide / shortSide + " isLandscape : " + isLandscape;
                RelativeLayout.LayoutParams params;
                if (!isLandscape) {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }
                // Any exception while building or applying the layout is printed and the previous
                // layout is kept.
                videoView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when activity pops up
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * SETTING THE LAYOUT
         *
         * @layout lecture_detail_layout
         */
        setContentView(R.layout.lecture_detail_layout);
        // initialise the downloader with its database enabled
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
        // Handler on the main thread, used later to refresh the options menu after a delay.
        handler = new Handler();
        // While this screen is in front, the volume keys adjust the media stream rather than the
        // ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Window window = getWindow();

        // Status bar colouring needs Lollipop or newer, so older devices keep the default colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }
        Intent intentPlayMusics = new Intent(this, LectureDetailActivity.class);
        prefs = App.getSession().getPreferences();
        prefsEditor = prefs.edit();
        iconTypeface = MiscUtils.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.getProgressDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) ? ApiConfig.primaryColor
                        : ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        playPauseText = (TextView) findViewById(R.id.play_pause);
        playPauseText.setTextColor(ApiConfig.primaryColor);
        playPauseText.setTypeface(iconTypeface);
        startTimeText = (TextView) findViewById(R.id.start_time);
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        final TextView endTimeText = (TextView) findViewById(R.id.end_time);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        playerView = (PlayerView) findViewById(R.id.player_view);
        youtubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_fragment);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        loadingBar = (MaterialProgressBar)findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (loadingBar.getIndeterminateDrawable() != null)
                loadingBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        staticAudioWave = (TextView) findViewById(R.id.static_audio_wave);
        staticAudioWave.setTextColor(ApiConfig.accentColorLight);
        staticAudioWave.setTypeface(iconTypeface);
        tf=Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");
        playPauseText.setOnClickListener(this);

        /** SET THE MAXIMUM VALUE TO SEEKBAR*/
        seekBar.setMax(99);
        /** SETTING LISTENERS ON SEEKBAR AND TEXTVIEW*/
        seekBar.setOnTouchListener(this);

        // The MediaPlayer gets no source here. The video branch below sets one, and the audio
        // types get theirs on the first play/pause click.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        /** READING THE EXTRAS OF THE ACTIVITY CALL**/
        toolbar.setNavigationContentDescription("gggggggggggggggggggggggggggggggg");
        // The extras are read without null checks, so the intent must carry them. "type" and
        // "status" in particular are compared later and must not be null.
        adapterPosition = getIntent().getExtras().getInt("adap_pos");
         status = getIntent().getExtras().getString("status");
         courseId = getIntent().getExtras().getString("course_id");
         lectureId = getIntent().getExtras().getString("lecture_id");
         youtubeId = getIntent().getExtras().getString("youtube_id");
        chapterTitle = getIntent().getExtras().getString("chap_title");
        youtubeDownloadId = getIntent().getExtras().getString("youtube_download_id");
        youtubePlayLink = getIntent().getExtras().getString("youtube_play_link");
        url = getIntent().getExtras().getString("url");
         links = getIntent().getExtras().getStringArrayList("links");
         linkNames = getIntent().getExtras().getStringArrayList("links_name");
         linkTypes = getIntent().getExtras().getStringArrayList("links_type");
         type = getIntent().getExtras().getString("type");

        Context c = getApplicationContext();
        String lectureName = this.chapterTitle;
        // LEARNINGAPP sits in the app's private files folder and is created if missing. mkdir
        // makes only this one level, which is enough because the files folder already exists.
        File chDir = new File(App.getInstance().getFilesDir(), "LEARNINGAPP");
        if(!chDir.exists()) {
            chDir.mkdir();
        }

        // Only the path is built here; the chapter folder is not created by this code.
        downloadDirectory = new File(chDir, lectureName).getAbsolutePath();
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        videoView = (VideoView) findViewById(R.id.video_view);
        downloadButton = (TextView) findViewById(R.id.download);
        downloadButton.setTextColor(ApiConfig.primaryColor);
        downloadButton.setTypeface(iconTypeface);
        ImageView imgListen = (ImageView) findViewById(R.id.comments);
        ImageView imgNotes = (ImageView) findViewById(R.id.notes);
        downloadProgressText = (TextView) findViewById(R.id.download_progress);
        contentText = (TextView) findViewById(R.id.content);
        contentText.setMovementMethod(new ScrollingMovementMethod());
        final TextView chTitle = (TextView) findViewById(R.id.chap_title);
        ImageButton imgBack = (ImageButton) findViewById(R.id.back_btn);
        webView = (WebView) findViewById(R.id.web_view);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        myDownloadButton =(TextView)findViewById(R.id.mydownload);
        final ProgressBar myDownloadProgress =(ProgressBar)findViewById(R.id.mydownload_progress);
        // Non-cancelable horizontal progress dialog, shown by the video download button before
        // PRDownloader starts.
        downloadProgressDialog = new ProgressDialog(LectureDetailActivity.this);
        downloadProgressDialog.setMessage(App.getInstance().getResources().getString(R.string.msg_donloading));
        downloadProgressDialog.setTitle(App.getInstance().getResources().getString(R.string.app_name));
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (loadingProgress.getIndeterminateDrawable() != null)
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }

        FullscreenMediaController.setEnterFullscreenListener(new FullscreenMediaController.EnterFullscreenListener() {
        });
        FullscreenMediaController.setExitFullscreenListener(new FullscreenMediaController.ExitFullscreenListener() {
        });
        FullscreenMediaController.setUnmuteListener(new FullscreenMediaController.UnmuteListener() {
        });
        FullscreenMediaController.setMuteListener(new FullscreenMediaController.MuteListener() {
        });

         // Each player is stopped inside its own try, so a player in the wrong state, which makes
         // stop throw, does not skip the rest. Then the status is reported and the saved notes
         // draft is cleared before the screen closes with the custom animation.
         toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    videoView.stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateStatus(courseId, resumeState, lectureId);
                MiscUtils.saveNotes("");

                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }

        });

        // The download button is offered only for the video and youtube types.
        if (!type.equalsIgnoreCase("video") && (!type.equalsIgnoreCase("youtube"))) {
            myDownloadButton.setVisibility(View.GONE);
        } else {
            myDownloadButton.setVisibility(View.VISIBLE);
        }
        myDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For video the VideoView is paused first. For youtube, url is swapped to the
                // download id, so from then on url no longer holds the play address.
                if (type.equalsIgnoreCase("video")) {
                    videoView.pause();
                } else if (type.equalsIgnoreCase("youtube")) {
                    url = youtubeDownloadId;
                }else {
                    return;
                }
                downloadProgressDialog.show();
                startLectureDownload(LectureDetailActivity.this);
            }
        });


        /** CHECK FOR TYPE OF CONTENT **/
        if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("youtube")) {

            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            staticAudioWave.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);

            // "Restart" means the lecture was already completed and keeps that state. Any other
            // status marks the shared list item "Resume" and refreshes its adapter, so the section
            // list shows the change on return.
            if (status.equalsIgnoreCase("Restart")) {
                resumeState = "Restart";
            } else {
                CourseSectionFragment.items.get(adapterPosition).status = "Resume";
                CourseSectionFragment.adapter.notifyDataSetChanged();
                resumeState = "Resume";}
            /** SET CONTROLLER TO VIDEO VIEW */
            FullscreenMediaController video = new FullscreenMediaController(this);
            videoView.setMediaController(video);
            // Despite the type name, playback goes through ExoPlayer in playerView using
            // youtubePlayLink, not through the YouTube fragment.
            if(type.equalsIgnoreCase("youtube")){
                Uri videoUri = Uri.parse(youtubePlayLink);

                // The buffering spinner is always shown while buffering, not only when
                // play-when-ready is set.
                playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
                // The adaptive track selector, default renderers and load control use library
                // defaults. The bandwidth meter is the shared singleton for this context.
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
                DefaultRenderersFactory customFactory = new DefaultRenderersFactory(this);

                DefaultLoadControl loadControl = new DefaultLoadControl();
                DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);

                this.exoPlayer = new SimpleExoPlayer.Builder(this, customFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
                playerView.setPlayer(this.exoPlayer);
                MediaSource mediaSource = this.buildMediaSource(videoUri);
                this.exoPlayer.setPlayWhenReady(playWhenReady);
                // The start position is set before prepare, so playback begins at window 0 and 0
                // ms.
                this.exoPlayer.seekTo(this.windowIndex, positionMs);

                // prepares the player with the new media source
                this.exoPlayer.prepare(mediaSource, false, false);

                // The generic spinner is hidden because playerView draws its own buffering
                // indicator.
                loadingProgress.setVisibility(View.GONE);
                final ImageButton mute = (ImageButton) findViewById(R.id.exo_mute);
                final ImageButton unmute = (ImageButton) findViewById(R.id.exo_unmute);
                unmute.setVisibility(View.GONE);
                // Volume is captured once at set-up. With a starting volume of 1.0, mute sets 0.0
                // and unmute puts back 1.0.
                final float savedVolume = this.exoPlayer.getVolume();
                // Set the click listener for the mute button
                mute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set mute button to gone and unmute button to visible
                        mute.setVisibility(View.GONE);
                        unmute.setVisibility(View.VISIBLE);
                        exoPlayer.setVolume(0.0F);
                    }
                });
                unmute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set unmute button to gone and mute button to visible
                        unmute.setVisibility(View.GONE);
                        mute.setVisibility(View.VISIBLE);
                        exoPlayer.setVolume(savedVolume);
                    }
                });
                // Fullscreen and shrink swap their visibility in pairs, so only one of the two
                // buttons shows at a time, and each forces an orientation.
                final ImageButton fullScreenButton = (ImageButton) findViewById(R.id.exo_fullscreen);
                final ImageButton shrinkButton = (ImageButton) findViewById(R.id.exo_shrink);
                shrinkButton.setVisibility(View.GONE);
                fullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set fullscreen button to gone and shrink button to visible
                        fullScreenButton.setVisibility(View.GONE);
                        shrinkButton.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
                shrinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set shrink button to gone and fullscreen button to visible
                        shrinkButton.setVisibility(View.GONE);
                        fullScreenButton.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        shrinkButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After forcing portrait, orientation is handed back to the sensor
                                // after one second, so the device can rotate freely again
                                // without immediately undoing the shrink.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                            }
                        }, 1000L);
                    }
                });

            }
            else if(type.equalsIgnoreCase("video")) {
                // The same url is also given to mediaPlayer, which the play/pause control uses. A
                // failure there is printed and does not stop VideoView playback.
                playerView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                videoView.setVideoURI(uri);
                loadingProgress.setVisibility(View.VISIBLE);
                try {
                    mediaPlayer.setDataSource(url);

                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                videoView.requestFocus();
                // On prepare, the video size is recorded for onConfigurationChanged, the spinner
                // is hidden, and playback resumes from the list item's lastPosition.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        /** CHECK THE HEIGHT AND WIDTH **/
                        videoWidth = mp.getVideoWidth();
                        videoHeight = mp.getVideoHeight();

                        /** SETTING THE PROGRESSBAR VISIBILITY GONE ONCE IT PLAY */
                        loadingProgress.setVisibility(android.view.View.GONE);

                        // "00:00:00" means start from the beginning. Any other value must be plain
                        // integer milliseconds; for example, "45000" seeks to 45 seconds.
                        if (CourseSectionFragment.items.get(adapterPosition).lastPosition.equalsIgnoreCase("00:00:00"))
                            videoView.seekTo(0);
                        else
                            videoView.seekTo(Integer.parseInt(CourseSectionFragment.items.get(adapterPosition).lastPosition));
                        mp.start();

                        // Each size change creates a new MediaController anchored to the VideoView
                        // and starts playback again.
                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width,
                                                           int height) {
                                mediaController = new MediaController(LectureDetailActivity.this);
                                mediaController.setAnchorView(videoView);
                                mp.start();
                            }
                        });
                    }

                });
                // start is called at once; VideoView begins playing when preparation completes.
                videoView.start();
            }

        } else if (type.equalsIgnoreCase("mp3") || getIntent().getExtras().getString("type").equalsIgnoreCase("wav") ) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);
            playPauseText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            staticAudioWave.setVisibility(View.VISIBLE);

            mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            // Same rule as the video branch: "Restart" is kept, and anything else marks the shared
            // item "Resume".
            if (!status.equalsIgnoreCase("Restart")) {
                CourseSectionFragment.items.get(adapterPosition).status = "Resume";
                CourseSectionFragment.adapter.notifyDataSetChanged();
                resumeState = "Resume";
            } else {
                resumeState = "Restart";
            }
        } else if (type.equalsIgnoreCase("text") || getIntent().getExtras().getString("type").equalsIgnoreCase("txt") ) {
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            staticAudioWave.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);
            /** SETIING THE CONTENT OF API TO TEXTVIEW **/
            contentText.setTypeface(tf);
            contentText.setText(Html.fromHtml(getIntent().getExtras().getString("content")));


            if (!status.equalsIgnoreCase("Restart")) {
                CourseSectionFragment.items.get(adapterPosition).status = "Resume";
                CourseSectionFragment.adapter.notifyDataSetChanged();
                resumeState = "Resume";
            } else {
                resumeState = "Restart";
            }
        } else {
            // Any other type is treated as a document and opened in the WebView through an online
            // viewer, with url passed as the viewer's url parameter. loadingBar stays visible
            // until ViewerWebClient.onPageFinished hides it.
            webView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            staticAudioWave.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDisplayZoomControls(true);
            // ViewerWebClient keeps link taps inside this WebView instead of opening another app.
            webView.setWebViewClient(new ViewerWebClient());
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);

            if (!status.equalsIgnoreCase("Restart")) {
                CourseSectionFragment.items.get(adapterPosition).status = "Resume";
                CourseSectionFragment.adapter.notifyDataSetChanged();
                resumeState = "Resume";
            } else {
                resumeState = "Restart";
            }
        }

        downloadProgressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                myDownloadQuery.setFilterById(2L);

                Cursor cursor1 = downloadManager.query(myDownloadQuery);
                cursor1.close();


            }
        });
    }

    /** METHOD OVERRIDED FOR MENU **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The completed menu is used when the list item is already "Restart", and the normal menu
        // otherwise. The download item is removed when the "links" extra is empty, because the
        // resource list would have no rows.
        if (getIntent().getExtras().getStringArrayList("links").size() == 0) {
            if (CourseSectionFragment.items.get(adapterPosition).status.equalsIgnoreCase("Restart")) {
                getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
            } else
                getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
            menu.removeItem(R.id.download);
        } else {
            if (CourseSectionFragment.items.get(adapterPosition).status.equalsIgnoreCase("Restart")) {
                getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
            } else
                getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
        }
        return true;
    }

    /** METHOD OVERRIDED FOR MENU ITEM SELECTED **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()) {
            /** DOWNLOAD MENU SELECTED**/
            case R.id.download:
               // Full-screen translucent dialog that lists the lecture's resources through
               // ResourceAdapter. The back layer is dimmed to 0.7.
               resourcesDialog = new Dialog(LectureDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                resourcesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                resourcesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                resourcesDialog.setContentView(R.layout.download_resources_dialog);
                ListView listView = (ListView) resourcesDialog.findViewById(R.id.listview);
                final TextView actionBarText = (TextView) resourcesDialog.findViewById(R.id.action_bar_txt);
                TextView action_btxt = (TextView) resourcesDialog.findViewById(R.id.download);
                actionBarLayout = (RelativeLayout) resourcesDialog.findViewById(R.id.upper_layout);
                actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                action_btxt.setVisibility(View.GONE);
                actionBarText.setTypeface(tf);
                ImageView closeBtn = (ImageView) resourcesDialog.findViewById(R.id.close_btn);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resourcesDialog.dismiss();
                    }
                });
                actionBarText.setText(getResources().getString(R.string.download_header_txt));
                listView.setAdapter(new ResourceAdapter(LectureDetailActivity.this));

                resourcesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                resourcesDialog.getWindow().getAttributes().dimAmount=0.7f;
                resourcesDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                resourcesDialog.show();
                try{

                            mediaPlayer.pause();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    youtubeFragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                            videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playPauseText.setText(R.string.fa_play);
                return true;
            case R.id.completion:
                // Marking the lecture complete sets both the shared list item and resumeState to
                // "Restart". The server hears of it only when the user leaves the screen.
                CourseSectionFragment.items.get(adapterPosition).status = "Restart";
                CourseSectionFragment.adapter.notifyDataSetChanged();
                resumeState = "Restart";
                // After 500 ms the menu is rebuilt. onCreateOptionsMenu then reads the new status
                // and swaps in the completed menu.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                }, 500L);
                try{
                            mediaPlayer.pause();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    youtubeFragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                            videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                playPauseText.setText(R.string.fa_play);

                return true;

            /** NOTE MENU SELECTED**/
            case R.id.notes:

                showNotesDialog();

                try{
                            mediaPlayer.pause();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    youtubeFragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                            videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playPauseText.setText(R.string.fa_play);
                return true;

            /** DISCUSSSION MENU SELECTED**/
            case R.id.comments:

                try{
                            mediaPlayer.pause();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try{
                            videoView.pause();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    youtubeFragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                playPauseText.setText(R.string.fa_play);

                // The discussion dialog opens after playback has been paused.
                showAddDiscussionDialog();
                return true;

            /** UNCOMPLETED MENU SELECTED**/
            case R.id.uncompleted:
                try{
                            mediaPlayer.pause();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try {
                    youtubeFragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                            videoView.pause();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                playPauseText.setText(R.string.fa_play);

                // Undoing completion returns both the list item and resumeState to "Resume", and
                // the delayed menu rebuild brings back the normal menu.
                CourseSectionFragment.items.get(adapterPosition).status = "Resume";
                resumeState = "Resume";

                CourseSectionFragment.adapter.notifyDataSetChanged();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                }, 500L);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /** METHOD FOR SEEKBAR **/
    public final void updateSeekBar() {
        /** SETTING THE PROGRESS TO SEEKBAR **/
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100));

        /** CHECK WHETHER THE MEDIAPLAYER IS PLAYING **/
        if (mediaPlayer.isPlaying()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSeekBar(LectureDetailActivity.this);
                }
            }, 100);
        }
    }

    /**
     * Looks up the id stored under "downloadId", or 0 when none is stored. Paused, pending and
     * running jobs swap the download button for the percent text and resume polling. A failed job
     * is removed from DownloadManager and its id erased, so onResume stops checking it.
     */
    public final void checkDownloadStatus() {
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(prefs.getLong("downloadId", 0));
        final Cursor downloadCursor = downloadManager.query(q);

        if (downloadCursor.moveToFirst()) {
            int status = downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    downloadButton.setVisibility(View.GONE);
                    downloadProgressText.setVisibility(View.VISIBLE);
                    followDownload(prefs.getLong("downloadId", 0));
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    break;
                case DownloadManager.STATUS_FAILED:
                    downloadManager.remove(prefs.getLong("downloadId", 0));
                    prefs.edit().remove("downloadId").commit();
                    break;
                default:
                    break;
            }
        }
    }

    /** METHOD CALLED WHEN PLAY/PAUSE CLICKED **/
    @Override
    public void onClick(View v) {

        /** CLICK LISTENER ON TEXTVIEW PLAY/PAUSE**/
        if (v.getId() == R.id.play_pause) {
            // YouTube uses the play link, video and audio use url as the MediaPlayer source; other
            // types ignore the click.
            if (type.equalsIgnoreCase("youtube")) {
                if (TextUtils.isEmpty(youtubePlayLink)) {
                    return;
                }

                try {
                    mediaPlayer.setDataSource(youtubePlayLink);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                duration = mediaPlayer.getDuration();
                /** CHECK WHETHER AUDIO IS PLAYING OR NOT. IF PLAYING STOP IT AND SET iMAGE RESOURCE TO PLAY **/
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseText.setText(R.string.fa_play);
                }
                /** CHECK WHETHER AUDIO IS STOPPED. PLAY IT AND SET IMAGE RESOURCE TO PAUSE **/
                else {
                    mediaPlayer.start();
                    playPauseText.setText(R.string.fa_pause);
                    // Each start creates a new timer that ticks every 1000 ms on a background
                    // thread and hands the work to the UI thread. Once the player is no longer
                    // playing, the timer cancels itself.
                    final Timer t = new Timer();
                    t.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        startTimeText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int currentSeconds = mediaPlayer.getCurrentPosition() / 1000;
                                                // Hours are dropped from the display. For example,
                                                // 3725 s gives minutes 3725 % 3600 / 60 = 2 and
                                                // seconds 5, shown as "02:05".
                                                int minutes = currentSeconds % 3600 / 60;
                                                int seconds = currentSeconds % 60;
                                                startTimeText.setText("" + String.format("%02d:%02d", minutes, seconds));
                                            }
                                        });
                                    } else {
                                        t.cancel();
                                        t.purge();
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                }
            } else if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("wav")) {
                // A video or audio lecture with no url ignores the click.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                duration = mediaPlayer.getDuration();
                /** CHECK WHETHER AUDIO IS PLAYING OR NOT. IF PLAYING STOP IT AND SET iMAGE RESOURCE TO PLAY **/
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseText.setText(R.string.fa_play);
                }
                /** CHECK WHETHER AUDIO IS STOPPED. PLAY IT AND SET IMAGE RESOURCE TO PAUSE **/
                else {
                    mediaPlayer.start();
                    playPauseText.setText(R.string.fa_pause);
                    final Timer t = new Timer();
                    t.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        startTimeText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int currentSeconds = mediaPlayer.getCurrentPosition() / 1000;
                                                int minutes = currentSeconds % 3600 / 60;
                                                int seconds = currentSeconds % 60;
                                                startTimeText.setText("" + String.format("%02d:%02d", minutes, seconds));
                                            }
                                        });
                                    } else {
                                        t.cancel();
                                        t.purge();
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                }
            } else {
                return;
            }
            /** UPDATE THE SEEKBAR **/
            updateSeekBar();
        }
    }

    /**
     * Enqueues a DownloadManager job for links[position] into the public Downloads folder. A
     * notification is shown until the job completes.
     */
    public final void downloadLecture(int position) {
        downloadButton.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.VISIBLE);
        downloadRequest = new DownloadManager.Request(Uri.parse(links.get(position)));
        downloadRequest.setDescription(getResources().getString(R.string.msg_donloading));
        downloadRequest.setTitle(getResources().getString(R.string.app_name));
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The saved name depends on text found in the link name. For example, "Chapter1.pdf" gives
        // Lecture.pdf, and a name with neither "pdf" nor "doc" gives Lecture.docx.
        if (linkNames.get(position).contains("pdf"))
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.pdf");
        else if (linkNames.get(position).contains("doc"))
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.doc");
        else
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.docx");

        downloadId = downloadManager.enqueue(downloadRequest);

        // commit writes the id synchronously, so checkDownloadStatus can find the job even if the
        // screen is recreated right away.
        prefsEditor.putLong("downloadId", downloadId);
        prefsEditor.commit();

        followDownload(downloadId);
    }

    /**
     * Shows the download's percent from a thread that requeries it each pass and ends when its
     * status reaches successful or failed, or when the download has been removed.
     */
    public final void followDownload(final long id) {
        // Each pass opens a fresh cursor for the id. For example, 512000 of 2048000 bytes shows
        // "25%". Text changes are posted to the UI thread because views cannot be touched from
        // this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(id);
                    Cursor cursor = downloadManager.query(q);
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // A successful or failed status ends the loop only after this last percent has
                    // been shown.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    final double progress = bytes_downloaded;
                    final double total = bytes_total;

                    final int percent = (int) ((progress / total) * 100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgressText.setText(percent + "%");
                        }
                    });
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * The row is stored first, so that after a permission prompt with code 17 the download can
     * continue from onRequestPermissionsResult. When permission is already held, or the device is
     * older than Marshmallow, the download starts right away.
     */
    public void downloadWithPermission(int position) {
        selectedPosition = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        17);
            } else {
                Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
                downloadLecture(selectedPosition);

            }
        } else { // Pre-Marshmallow
            Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
            downloadLecture(selectedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        try{

            mediaPlayer.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateStatus(courseId, resumeState, lectureId);
        MiscUtils.saveNotes("");
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent, 0 to 100, fills the seek bar's secondary track. The bar's maximum
        // is 99, so 100 fills it completely.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
              // Resets the glyph, so the next click starts playback again.
              playPauseText.setText(R.string.fa_play);
    }

    /**
     * LIFE CYCLE METHOD APPLIED WHEN APPLICATION PAUSE
     **/
    @Override
    public void onPause() {

        SimpleExoPlayer player = exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }


        try{
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                savedPosition = videoView.getCurrentPosition();
                Log.e("onPause", "position: " + savedPosition);
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (webView != null) {
            webView.onPause();
        }
        // Must pair with the registerReceiver call in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(downloadCompleteReceiver);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu shown each time it is displayed.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only request code 17 from downloadWithPermission continues a download here, using
            // the stored selectedPosition.
            if (requestCode == 17) {
                Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
                downloadLecture(selectedPosition);

            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // "Position" is the key written by onSaveInstanceState; an absent key gives 0.
        savedPosition = savedInstanceState.getInt("Position");
        try{
            videoView.seekTo(savedPosition);
            videoView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * APPLY ONRESUME METHOD WHEN APPLICATION STARTS FROM BROWSING TIME TO PRESENTATION MODE
     **/
    @Override
    public void onResume() {

        // Undoes onPause: the ExoPlayer resumes, and a video lecture seeks back to savedPosition,
        // which is 0 on first open, behind the loading spinner.
        SimpleExoPlayer player = exoPlayer;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        try{
            if (type.equalsIgnoreCase("video")) {
                loadingProgress.setVisibility(View.VISIBLE);
                videoView.seekTo(savedPosition);
                videoView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored download id is rechecked before the receiver is registered, so a job that
        // finished while the screen was away is handled too.
        if (prefs.contains("downloadId")) {
            checkDownloadStatus();
        }
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Refreshes the shared section list so status changes made here show there.
        CourseSectionFragment.adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try{
            // The VideoView position is saved under "Position" and the view paused. A failure on
            // either step is printed and the other still runs.
            outState.putInt("Position", videoView.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Resumes playback after each seek requested from onTouch.
        mp.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A playing lecture pauses when the screen is left; Play goes on from there on return. The
        // player is not released here, since the seek-bar refresh may still read it.
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    /** METHOD BINDED ON SEEKBAR FOR ACCURATE PROGRESS **/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only acts while audio is playing. For example, a duration of 250000 ms gives 2500 ms per
        // step, so progress 40 seeks to 100000 ms. Returning false lets the SeekBar still handle
        // the touch itself.
        if (v.getId() == R.id.seekbar && mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            int playPositionPrime = duration / 100;
            int playPosition = sb.getProgress() * playPositionPrime;
            mediaPlayer.seekTo(playPosition);
        }
        return false;
    }

    public void showAddDiscussionDialog() {

        // Full-screen sliding dialog for a new discussion. The lecture picker is hidden because
        // the discussion belongs to this lecture.
        final Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.add_discussion);
        final EditText disTitle = (EditText) dialog.findViewById(R.id.dis_title);
        final EditText disContent = (EditText) dialog.findViewById(R.id.dis_content);
        ImageView backBtn = (ImageView) dialog.findViewById(R.id.back_btn);
        actionBarLayout = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
        final RelativeLayout dialogToolbar = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
        backBtn.setImageResource(R.drawable.close_icon);
        Button postBtn = (Button) dialog.findViewById(R.id.post_btn);
        postBtn.setBackgroundColor(ApiConfig.highlightColor);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.lectures);
        RelativeLayout spinnerLayout = (RelativeLayout) dialog.findViewById(R.id.spinner_layout);
        spinnerLayout.setVisibility(View.GONE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title and content must be non-empty before posting.
                if (disTitle.getText().toString().length() != 0 && disContent.getText().toString().length() != 0) {
                    addDiscussion(getIntent().getExtras().getString("course_id"), disTitle.getText().toString(), disContent.getText().toString(), lectureId);
                    dialog.dismiss();
                } else {
                    MiscUtils.showMessage(dialogToolbar, getResources().getString(R.string.err_no_blank));
                }
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    public void showNotesDialog() {

        // Full-screen sliding notes dialog. Its text starts from the "notes" draft stored in
        // preferences.
        final Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.notes);
        final EditText disTitle = (EditText) dialog.findViewById(R.id.dis_title);
        ImageButton backBtn = (ImageButton) dialog.findViewById(R.id.back_btn);
        ImageView downloadNotes = (ImageView) dialog.findViewById(R.id.download_notes);
        ImageView noteSave = (ImageView) dialog.findViewById(R.id.save_notes);
        // These fields are reassigned every time the dialog opens, so saveNotes and deleteNotes
        // report to the most recently opened dialog.
        containerToolbar = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
        notesLoadingBar = (MaterialProgressBar)dialog.findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notesLoadingBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (notesLoadingBar.getIndeterminateDrawable() != null)
                notesLoadingBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        actionBarLayout = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(disTitle, InputMethodManager.SHOW_IMPLICIT);
        disTitle.setText(App.getSession().getPreferences().getString("notes", ""));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the back button keeps the typed text as the draft. Leaving the
                // lecture screen clears it through MiscUtils.saveNotes("").
                MiscUtils.saveNotes(disTitle.getText().toString());

                dialog.dismiss();
            }
        });


        noteSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(disTitle.getWindowToken(), 0);
                // Empty text shows an error instead of sending; otherwise the spinner shows until
                // saveNotes succeeds.
                if (disTitle.getText().toString().length() == 0) {
                    MiscUtils.showMessage(containerToolbar, getResources().getString(R.string.err_nothing));
                } else {
                    notesLoadingBar.setVisibility(View.VISIBLE);
                    saveNotes(courseId, disTitle.getText().toString(), lectureId, getIntent().getExtras().getString("section_id"));
                }
            }
        });

        downloadNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(disTitle.getWindowToken(), 0);
                notesLoadingBar.setVisibility(View.VISIBLE);
                // Fetches the note list; it is called with the lecture id as its last argument.
                loadDownloadableNotes(courseId, lectureId);
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        dialog.setCancelable(true);
    }

    public void deleteNotes(String noteId) {
        // Posts DELETE_NOTES with the note id and user id. The progress listener shows the notes
        // spinner when the request starts and hides it when it finishes.
        ApiRequest request = new ApiRequest("DELETE_NOTES", noteId, prefs.getString("user_id", ""));
        request.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                notesLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                notesLoadingBar.setVisibility(View.GONE);

            }
        };
        request.method = Request.Method.POST;
        request.view = rootLayout;

        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                MiscUtils.showMessage(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String jsonPost) {
                Log.d("is", jsonPost);
                try {
                    JSONObject object = new JSONObject(jsonPost);
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        // The message goes to dialogContainer, which is the toolbar of the note
                        // list dialog created in loadDownloadableNotes.
                        MiscUtils.showMessage(dialogContainer, getResources().getString(R.string.deleted_successfully));

                        notesAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public void loadDownloadableNotes(String courseId, final String secId) {
        // On "true", every "note_hint" entry becomes a CourseListing of note_id and notes, and
        // "downloadable_notes" gives the file address. A new list dialog is built on each call.
        ApiRequest request = new ApiRequest("DLD_NOTES", courseId, prefs.getString("user_id", ""), secId);
        request.view = rootLayout;
        final ArrayList<CourseListing> listItems = new ArrayList<>();

        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                MiscUtils.showMessage(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String jsonPost) {
                Log.d("is", jsonPost);
                try {
                    final JSONObject object = new JSONObject(jsonPost);
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        notesLoadingBar.setVisibility(View.GONE);
                        final JSONArray jsonArray = object.getJSONArray("note_hint");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String noteId = jsonArray.getJSONObject(i).getString("note_id");
                            String noteTitle = jsonArray.getJSONObject(i).getString("notes");
                             listItems.add(new CourseListing(noteId, noteTitle));
                        }
                        downloadableNotes = object.getString("downloadable_notes");
                        notesDialog = new Dialog(LectureDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        notesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        notesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        notesDialog.setContentView(R.layout.download_resources_dialog);
                        ListView listView = (ListView) notesDialog.findViewById(R.id.listview);
                        TextView noTxt=(TextView)notesDialog.findViewById(R.id.no_txt);
                        actionBarLayout = (RelativeLayout) notesDialog.findViewById(R.id.upper_layout);
                        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                        noTxt.setTypeface(tf);
                        // An empty note list shows the no_txt placeholder, and the download button
                        // then answers with an error instead of downloading.
                        if (jsonArray.length() == 0) {
                            noTxt.setVisibility(View.VISIBLE);
                        } else {
                            noTxt.setVisibility(View.GONE);
                        }
                        final TextView actionBarText = (TextView) notesDialog.findViewById(R.id.action_bar_txt);
                        TextView action_btxt = (TextView) notesDialog.findViewById(R.id.download);
                        // The button background must be a shape drawable (GradientDrawable), or
                        // the cast throws.
                        GradientDrawable downloadDrawable = (GradientDrawable) action_btxt.getBackground();
                        downloadDrawable.setColor(ApiConfig.highlightColor);
                        dialogContainer = (RelativeLayout) notesDialog.findViewById(R.id.container_toolbar);
                        actionBarText.setTypeface(tf);
                        ImageView closeBtn = (ImageView) notesDialog.findViewById(R.id.close_btn);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notesDialog.dismiss();
                            }
                        });
                        action_btxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    if (jsonArray.length() == 0) {
                                        MiscUtils.showMessage(dialogContainer, getResources().getString(R.string.err_no_notes));
                                    } else {
                                        MiscUtils.showMessage(dialogContainer, getResources().getString(R.string.msg_donloading));
                                        // From Marshmallow on, a missing storage permission is
                                        // requested and this tap ends. The notes download starts
                                        // on a tap made while permission is held.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (!checkStoragePermission()) {
                                                return;
                                            }
                                        }

                                        startNoteDownload(LectureDetailActivity.this, downloadableNotes);
                                    }
                            }
                        });

                        actionBarText.setText(getResources().getString(R.string.download_header_txt));
                        // notesAdapter is the instance that deleteNotes and the row delete button
                        // notify.
                        notesAdapter = new NotesAdapter(LectureDetailActivity.this, listItems);
                        listView.setAdapter(notesAdapter);
                        notesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        notesDialog.getWindow().getAttributes().dimAmount=0.7f;
                        notesDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        notesDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updateStatus(String courseId, String status, String lectureId) {
        // "Restart" maps to trigger "1" and anything else to "0". A null status throws inside the
        // try, is printed, and leaves triggerType null.
        String triggerType =null;
try {
    if (status.equalsIgnoreCase("Restart")) {
        triggerType = "1";
    } else {
        status.equalsIgnoreCase("Resume");
        triggerType = "0";
    }
} catch (Exception e) {
e.printStackTrace();
        }
        // Sent as STATUS_UPDATE with course, user, trigger and lecture ids. A network error shows
        // the retry message.
        ApiRequest request = new ApiRequest("STATUS_UPDATE", courseId, prefs.getString("user_id", ""), triggerType, lectureId);
        request.method = Request.Method.POST;
        request.view = rootLayout;
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                MiscUtils.showMessage(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String jsonPost) {
                Log.d("is", jsonPost);
                try {
                    new JSONObject(jsonPost).getString("status").equalsIgnoreCase("true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A fresh player cues youtubeId, which loads it without playing. A restored player keeps
        // its own state.
        if (!wasRestored) {
            player.cueVideo(youtubeId);

            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

            YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {

                @Override
                public void onPlaying() {
                }

                @Override
                public void onPaused() {

                }


                @Override
                public void onStopped() {

                }

                @Override
                public void onSeekTo(int position) {

                }

                @Override
                public void onBuffering(boolean isBuffering) {

                }
            };
            player.setPlaybackEventListener(playbackListener);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors show the library's fix-up dialog with request code 1, and
        // onActivityResult retries start-up. Other errors show a toast with the result text.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(LectureDetailActivity.this, 1).show();
        } else {
            Toast.makeText(LectureDetailActivity.this, String.format(this.getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rows come from the parallel links, linkNames and linkTypes lists of the enclosing activity,
     * and the row count follows links. The holder field is reassigned on each getView before use.
     */
    public class ResourceAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        /**
         * RESOURCEADAPTER CONSTRUCTOR TO CALL WITH PASSING CONTEXT OBJECT
         *
         * @param context
         */
        public ResourceAdapter(Context context) {
            /** GET THE LAYOUT INFLATER OF THE CONTEXT **/
            inflater = LayoutInflater.from(context);
        }

        /**
         * TO GET COUNT OF ARRAYLIST SIZE
         */
        @Override
        public int getCount() {
            return links.size();
        }

        /**
         * TO GET ITEM A POSITION OF ARRAYLIST
         *
         * @param position
         * @return item
         */
        @Override
        public Object getItem(int position) {
            return links.get(position);
        }

        /**
         * TO RETURN ITEM POSITION
         *
         * @param position
         * @return position
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * GETVIEW METHOD CALL REPEATEDLY WHILE SCROLLING VIEW TO APPEAR
         *
         * @param position
         * @param convertView
         * @param parent
         * @return convertView
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            /** INFLATE THE LAYOUT FILE **/
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);

                holder = new ResourceViewHolder();

                /** PASSING OF TEXTVIEW AND IdEs **/

                holder.titleView = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.download);
                holder.viewButton = (TextView) convertView.findViewById(R.id.view);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.titleView.setTypeface(tf);
                convertView.setTag(holder);
            } else
                holder = (ResourceViewHolder) convertView.getTag();

            /** SHOW THE VIEW OR THE DOWNLOAD BUTTON **/
            if (linkTypes.get(position).equalsIgnoreCase("true")) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.viewButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.viewButton.setVisibility(View.GONE);
            }
            holder.titleView.setText(linkNames.get(position));

            // Tapping the title does the same as the visible button for that row type. Listeners
            // are set again on every bind, so they always use the row's current position.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (linkTypes.get(selectedPosition).equalsIgnoreCase("true")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position)));
                        startActivity(intent);
                    } else {
                        downloadWithPermission(position);
                        resourcesDialog.dismiss();
                    }
                }
            });

            holder.downloadButton.setTextColor(ApiConfig.primaryColor);
            holder.downloadButton.setTypeface(MiscUtils.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        resourcesDialog.dismiss();
                        downloadWithPermission(position);
                }
            });
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position)));
                    startActivity(intent);
                    resourcesDialog.dismiss();
                }
            });
            return convertView;
        }

        public class ResourceViewHolder {
            public TextView titleView, downloadButton, viewButton;
        }

        public ResourceViewHolder holder;
    }

    /**
     * Shows the note list built by loadDownloadableNotes and holds that same list object. A delete
     * removes the row at once and sends the server request in parallel.
     */
    public class NotesAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<CourseListing> notes;
        public NotesViewHolder holder;

        public NotesAdapter(Context context, ArrayList<CourseListing> items) {
            inflater = LayoutInflater.from(context);
            notes = items;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            /** INFLATE THE LAYOUT FILE **/
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
                holder = new NotesViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.download);
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The row's download slot is reused as a trash glyph.
                holder.deleteButton.setText(R.string.fa_trash);
                holder.deleteButton.setTypeface(MiscUtils.getTypeface(LectureDetailActivity.this, "fonts/fontawesome-webfont.ttf"));
                holder.titleView.setTypeface(tf);
                convertView.setTag(holder);
            } else
                holder = (NotesViewHolder) convertView.getTag();
            holder.titleView.setText(notes.get(position).noteText);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing note id is sent as an empty string.
                    String noteId="";
                    if(notes.get(position).noteId!=null) {
                        noteId= notes.get(position).noteId;
                    }
                    deleteNotes(noteId);
                    notes.remove(position);
                    notesAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }


        public class NotesViewHolder {
            public TextView titleView, deleteButton;
        }
    }

    /**
     * Keeps every followed link inside the same WebView, and hides loadingBar after each page
     * finishes.
     */
    public class ViewerWebClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //User has clicked a link so open using this wv
            view.loadUrl(url);

            return true;
        }
    }

    /**
     * Same DownloadManager pattern as downloadLecture, but the file is always saved as Notes.csv
     * in Downloads and progress is followed by a NotesProgressRunnable thread. The id overwrites
     * "downloadId", so only the newest job is rechecked on resume.
     */
    public static void startNoteDownload(LectureDetailActivity activity, String url) {
        activity.downloadButton.setVisibility(View.GONE);
        activity.downloadProgressText.setVisibility(View.VISIBLE);
        activity.downloadRequest = new DownloadManager.Request(Uri.parse(url));
        activity.downloadRequest.setDescription(activity.getResources().getString(R.string.msg_donloading));
        activity.downloadRequest.setTitle(activity.getResources().getString(R.string.app_name));
        activity.downloadRequest.allowScanningByMediaScanner();
        activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Notes.csv");

        activity.downloadId = activity.downloadManager.enqueue(activity.downloadRequest);

        activity.prefsEditor.putLong("downloadId", activity.downloadId);
        activity.prefsEditor.commit();
        new Thread(new NotesProgressRunnable(activity)).start();
    }

    /**
     * Returns true when storage permission is held or the device is older than Marshmallow.
     * Otherwise it asks for permission with request code 1 and returns false at once, before the
     * user answers.
     */
    public boolean checkStoragePermission() {
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LectureDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            } else {
                permission = true;
            }

        } else { // Pre-Marshmallow
            permission = true;
        }
        return permission;
    }
}
