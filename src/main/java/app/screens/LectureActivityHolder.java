package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import com.downloader.OnStartOrResumeListener;

/**
 * Keeps a reference to the lecture activity; a download start or resume needs nothing more.
 */
public class LectureActivityHolder implements OnStartOrResumeListener {
    public final LectureDetailActivity activity;

    public LectureActivityHolder(LectureDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onStartOrResume() {
    }
}
