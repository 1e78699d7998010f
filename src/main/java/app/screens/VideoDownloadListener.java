package app.screens;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fenleto.KB.activity.LectureDetailActivity;

import app.course.CourseSectionFragment;
import app.misc.FullscreenMediaController;
import d.f.a_2;
import d.f.b_2;

/**
 * Download callbacks for a lecture: on completion the video is loaded into the activity's player,
 * and on failure the progress dialog is reset.
 */
public class VideoDownloadListener implements b_2{
    public final LectureDetailActivity activity;

    @Override
    public void a() {
        try {
            Toast.makeText(activity, "Download Completed", Toast.LENGTH_SHORT).show();
            activity.downloadDialog.dismiss();
            // The dialog is reset to zero after dismissing so the next download starts from an
            // empty bar.
            activity.downloadDialog.setProgress(0);
            activity.downloadDialog.setIndeterminate(false);
            FullscreenMediaController mediaController = new FullscreenMediaController(activity);
            activity.videoView.setMediaController(mediaController);
            String urlText = " " + activity.url;
            Uri myVideoUri = Uri.parse(activity.url);
            activity.videoView.setVideoURI(myVideoUri);

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        // Runs even when loading above threw, so the listener is attached in every case.
        activity.videoView.requestFocus();
        activity.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                activity.videoWidth = player.getVideoWidth();
                activity.videoHeight = player.getVideoHeight();
                activity.loadingProgress.setVisibility(View.GONE);
                // "00:00:00" means start from the beginning; any other value is parsed as a plain
                // integer of milliseconds and throws if it is not one.
                if (CourseSectionFragment.items.get(activity.adapterPosition).duration.equalsIgnoreCase("00:00:00")) {
                    activity.videoView.seekTo(0);
                } else {
                    activity.videoView.seekTo(Integer.parseInt(CourseSectionFragment.items.get(activity.adapterPosition).duration));
                }


                // Plays only when no position was saved; otherwise stays paused.
                if(activity.savedPosition==0){
                    activity.videoView.start();
                }else{
                    activity.videoView.pause();
                }
            }
        });

    }

    @Override
    public void a(a_2 err) {
        // The built message is discarded; the error is not shown to the user.
        new StringBuilder("error ").append(err.a).toString();

        activity.downloadDialog.dismiss();
        activity.downloadDialog.setProgress(0);
        activity.downloadDialog.setIndeterminate(false);
    }
    public VideoDownloadListener(LectureDetailActivity activity){
        this.activity=activity;
    }
}
