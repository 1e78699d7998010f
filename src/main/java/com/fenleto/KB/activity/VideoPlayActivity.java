/*
 * Hosts a UniversalVideoView and its media controller, reading the "VIDEO_URL" intent extra into
 * videoUrl and starting playback as soon as the activity is created. The activity registers itself
 * as the view's callback, so onScaleChange switches between a fullscreen layout, where the video
 * fills the screen and the bottom panel and action bar are hidden, and a normal layout at
 * normalVideoHeight. The playback position moves through seekPosition: onPause records it while
 * the video plays, onSaveInstanceState stores it under "SEEK_POSITION_KEY", and
 * onRestoreInstanceState reads it back and seeks.
 */
package com.fenleto.KB.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fenleto.KB.App;
import com.kbacademy.android.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import app.screens.VideoLayoutRunnable;

public class VideoPlayActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {
    public UniversalVideoView videoView;
    public UniversalMediaController mediaController;
    public View videoLayout;
    public String videoUrl = "";
    public TextView startView;
    /**
     * Height given to the video layout outside fullscreen; while it is 0, leaving fullscreen
     * collapses the video area to zero height.
     */
    public int normalVideoHeight;
    /**
     * Playback position in milliseconds, shared by onPause, onSaveInstanceState and
     * onRestoreInstanceState.
     */
    public int seekPosition;
    /**
     * Mirrors the last onScaleChange argument so that onBackPressed can tell which mode is
     * showing.
     */
    public boolean fullscreen;
    public View bottomLayout;

    @Override
    public void onScaleChange(boolean fullscreen) {
        this.fullscreen = fullscreen;
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // Width is MATCH_PARENT in both modes; only the height differs.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (fullscreen) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            layoutParams.height = normalVideoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The action bar is shown only outside fullscreen, so it follows the bottom panel's
        // visibility.
        boolean status_bar = !fullscreen;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (status_bar) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen the back press only asks the view to leave fullscreen; the flag clears
        // only when onScaleChange is called with false, and only then does a later press finish
        // the activity.
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoUrl = getIntent().getStringExtra("VIDEO_URL");
        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller is attached before start() so that it can drive the playback begun below.
        videoView.setMediaController(mediaController);
        setVideoAreaSize();
        videoView.setVideoViewCallback(this);
        startView = (TextView) findViewById(R.id.start);
        startView.setVisibility(View.GONE);
        // seekPosition is still 0 here, since onRestoreInstanceState runs after onCreate and seeks
        // to the restored position itself.
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }
        videoView.start();
        mediaController.setTitle(App.getInstance().getString(R.string.app_name));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("MainActivity", "onCompletion ");
            }
        });
    }

    private void setVideoAreaSize() {
        // Posting defers the runnable until the layout has been measured, so it sees real view
        // sizes rather than 0.
        videoLayout.post(new VideoLayoutRunnable(this));
    }

    @Override
    public void onPause(MediaPlayer mp) {
        Log.d("MainActivity", "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mp) {
        Log.d("MainActivity", "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        Log.d("MainActivity", "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
        Log.d("MainActivity", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause ");
        // The position is captured only while playing; if the video was already paused,
        // seekPosition keeps its earlier value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Log.d("MainActivity", "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which seeks to the beginning.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        videoView.seekTo(seekPosition);
        Log.d("MainActivity", "onRestoreInstanceState Position=" + seekPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("MainActivity", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        // Saves seekPosition as captured in onPause, not the current position logged just above.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }
}
