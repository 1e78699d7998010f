// Stand-in for UniversalVideoView (com.linsea:universalvideoview, not served by any registry): a
// VideoView that reports fullscreen changes to its callback.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public boolean fullscreen;
    private VideoViewCallback callback;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        controller.videoView = this;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) callback.onScaleChange(fullscreen);
    }

    @Override
    public void start() {
        super.start();
        // Passes null where the library hands the callback its MediaPlayer; onBufferingStart and
        // onBufferingEnd are never called by this class.
        if (callback != null) callback.onStart(null);
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) callback.onPause(null);
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
