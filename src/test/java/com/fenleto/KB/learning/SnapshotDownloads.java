package com.fenleto.KB.learning;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Download queries answered as a device answers them: a cursor holds the values of the moment it
 * was made, sizes are read with getInt too, and a total not yet known is -1.
 */
@Implements(DownloadManager.class)
public class SnapshotDownloads extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
        MatrixCursor snapshot = new MatrixCursor(columns);
        // The live cursor is closed here. Its rows are copied so that later status changes do not
        // show in this result.
        try (Cursor live = super.query(query)) {
            while (live.moveToNext()) {
                long total = live.getLong(live.getColumnIndex(columns[1]));
                // A total of 0 means not yet known and becomes -1; for example, 0 becomes -1 and
                // 100 stays 100.
                snapshot.addRow(new Object[]{live.getInt(live.getColumnIndex(columns[0])), total == 0 ? -1 : total, live.getLong(live.getColumnIndex(columns[2]))});
            }
        }
        return snapshot;
    }
}
