// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry): a
// plain view whose player only records the video it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public String videoId;
    public YouTubePlayer.PlayerStyle style;
    public YouTubePlayer.PlaybackEventListener playbackEventListener;
    public boolean fullscreenButton = true;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Reports success at once and ignores the key; the real view connects to the YouTube app
        // asynchronously and can fail.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override public void cueVideo(String id) { videoId = id; }
            @Override public void loadVideo(String id) { videoId = id; }
            @Override public void setPlayerStyle(PlayerStyle s) { style = s; }
            @Override public void setPlaybackEventListener(PlaybackEventListener l) { playbackEventListener = l; }
            @Override public void setShowFullscreenButton(boolean show) { fullscreenButton = show; }
        }, false);
    }
}
