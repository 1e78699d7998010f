package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import d.f.d_2;

/**
 * Holds the lecture activity for download progress callbacks; it declares no methods of its own.
 */
public class DownloadProgressListener implements d_2{
    public final LectureDetailActivity activity;

    public DownloadProgressListener(LectureDetailActivity activity){
        this.activity=activity;
    }
}
