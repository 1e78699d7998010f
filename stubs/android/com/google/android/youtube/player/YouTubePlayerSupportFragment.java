// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served by any
// registry): an androidx Fragment showing a YouTubePlayerView.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new YouTubePlayerView(inflater.getContext());
    }

    /**
     * Fails if called before onCreateView; the real fragment keeps the key and listener and
     * initializes once its view exists.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        ((YouTubePlayerView) getView()).initialize(developerKey, listener);
    }
}
