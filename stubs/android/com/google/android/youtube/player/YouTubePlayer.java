// Stand-in for the YouTube Android Player API's YouTubePlayer (the API is not served by any registry).
package com.google.android.youtube.player;

/**
 * Only these five player methods are declared; the library's interface also has play, pause,
 * release and seeking methods.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setShowFullscreenButton(boolean show);

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
