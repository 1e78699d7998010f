// Stand-in for the YouTube Android Player API (not served by any registry; a plain stand-in):
// a fragment whose view names the clip it has cued or loaded; initialize hands the listener its
// player on the main thread.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView screen;
    private String videoId;
    private boolean playing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        show();
        return screen;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    public String getVideoId() {
        return videoId;
    }

    private void show() {
        if (screen != null)
            screen.setText(videoId == null ? "YouTube" : "YouTube " + (playing ? "playing " : "") + videoId);
    }

    private class Player implements YouTubePlayer {
        @Override
        public void cueVideo(String id) {
            videoId = id;
            playing = false;
            show();
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            playing = true;
            show();
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void release() {
            videoId = null;
            playing = false;
            show();
        }
    }
}
