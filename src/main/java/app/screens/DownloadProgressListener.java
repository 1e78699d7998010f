/*
 * Turns the downloader's byte counts into a 0 to 100 percentage and writes it into the lecture
 * activity's download dialog on each progress callback.
 */
package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

/**
 * Moves the lecture activity's download dialog with the download's progress.
 */
public class DownloadProgressListener implements OnProgressListener {
    public final LectureDetailActivity activity;

    public DownloadProgressListener(LectureDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onProgress(Progress progress) {
        // A zero or negative total is skipped, which avoids dividing by zero. Multiplying before
        // dividing keeps small fractions from truncating to 0, so 512 of 2048 bytes gives 51200 /
        // 2048 = 25.
        if (progress.totalBytes > 0)
            activity.downloadProgressDialog.setProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
    }
}
