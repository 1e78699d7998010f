/*
 * Reacts to the end of a lecture video download. On success it resets the progress dialog and
 * points the lecture's video view at the downloaded file. Once the player is prepared, it seeks to
 * the saved position and either starts or holds playback. On failure it only resets the dialog.
 */
package app.screens;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fenleto.KB.activity.LectureDetailActivity;

import app.course.CourseSectionFragment;
import app.misc.FullscreenMediaController;
import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;

public class VideoDownloadListener implements OnDownloadListener {
    public final LectureDetailActivity activity;

    @Override
    public void onDownloadComplete() {
        try {
            Toast.makeText(activity, "Download Completed", Toast.LENGTH_SHORT).show();
            activity.downloadProgressDialog.dismiss();
            // The dialog is reset to zero and made determinate so the next download starts from an
            // empty bar.
            activity.downloadProgressDialog.setProgress(0);
            activity.downloadProgressDialog.setIndeterminate(false);
            FullscreenMediaController mediaController = new FullscreenMediaController(activity);
            activity.videoView.setMediaController(mediaController);
            // The file is looked up as downloadDirectory/<chapterTitle>.mp4, so the download must
            // have been saved under that same name.
            Uri myVideoUri = Uri.fromFile(new File(LectureDetailActivity.downloadDirectory, activity.chapterTitle + ".mp4"));
            activity.videoView.setVideoURI(myVideoUri);

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        // Runs even when setting up the controller or the URI threw, because that exception is
        // only logged.
        activity.videoView.requestFocus();
        activity.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                activity.videoWidth = player.getVideoWidth();
                activity.videoHeight = player.getVideoHeight();
                activity.loadingProgress.setVisibility(View.GONE);
                // lastPosition is either "00:00:00", which starts from the beginning, or a plain
                // integer of milliseconds for seekTo, such as "15000" for 15 seconds. Any other
                // format makes parseInt throw.
                if (CourseSectionFragment.items.get(activity.adapterPosition).lastPosition.equalsIgnoreCase("00:00:00")) {
                    activity.videoView.seekTo(0);
                } else {
                    activity.videoView.seekTo(Integer.parseInt(CourseSectionFragment.items.get(activity.adapterPosition).lastPosition));
                }


                // A savedPosition of zero starts playback at once. Any other value leaves the
                // video paused at the position it sought to.
                if(activity.savedPosition==0){
                    activity.videoView.start();
                }else{
                    activity.videoView.pause();
                }
            }
        });

    }

    @Override
    public void onError(Error err) {
        // The error is not shown to the user.

        activity.downloadProgressDialog.dismiss();
        activity.downloadProgressDialog.setProgress(0);
        activity.downloadProgressDialog.setIndeterminate(false);
    }
    public VideoDownloadListener(LectureDetailActivity activity){
        this.activity=activity;
    }
}
