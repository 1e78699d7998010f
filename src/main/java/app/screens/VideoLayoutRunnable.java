/*
 * Sizes the video container to full width and a 405:720 height, then loads the activity's video
 * URL into the view. It reads the container's measured width, which is zero until layout has
 * happened.
 */
package app.screens;

import android.net.Uri;
import android.view.ViewGroup;

import com.fenleto.KB.activity.VideoPlayActivity;

public class VideoLayoutRunnable implements Runnable{
    public final VideoPlayActivity activity;
    public VideoLayoutRunnable(VideoPlayActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        int vw = activity.videoLayout.getWidth();
        // For a 1080-pixel width: 1080 × 405 / 720 = 607.5, which the cast truncates to 607.
        activity.normalVideoHeight = (int) (vw * 405.0f/ 720.0f);

        ViewGroup.LayoutParams lp = activity.videoLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = activity.normalVideoHeight;

        activity.videoLayout.setLayoutParams(lp);

        activity.videoView.setVideoURI(Uri.parse(activity.videoUrl));

        activity.videoView.requestFocus();
    }
}
