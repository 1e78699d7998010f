/*
 * Loops over DownloadManager queries for the row with activity.downloadId, working out a
 * percentage from the bytes downloaded so far and the total size, and posting it to
 * activity.downloadProgressText through runOnUiThread. The loop ends after the pass that sees
 * STATUS_SUCCESSFUL, so that pass still posts its percentage.
 */
package app.common.core.screens;

import android.app.DownloadManager;
import android.database.Cursor;

import com.fenleto.KB.activity.LectureDetailActivity;

/**
 * Polls the notes download and writes its percentage into the lecture screen until it succeeds.
 */
public class NotesProgressRunnable implements Runnable {
    public final LectureDetailActivity activity;

    public NotesProgressRunnable(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean downloading = true;
        while (downloading) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(activity.downloadId);
            Cursor cursor = activity.downloadManager.query(q);
            cursor.moveToFirst();
            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                downloading = false;
            }
            // For example, 512000 of 2048000 bytes gives 0.25 × 100 = 25, shown as "25%"; the
            // double division keeps the fraction that int division would drop.
            final int percent = (int) (((double) bytes_downloaded / bytes_total) * 100);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.downloadProgressText.setText(percent + "%");
                }
            });
            // The cursor is closed on every pass, since each pass opens a new one.
            cursor.close();
        }
    }
}
