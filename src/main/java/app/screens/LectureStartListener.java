package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import com.downloader.OnStartOrResumeListener;

/**
 * Keeps a reference to the lecture activity; a download start or resume needs nothing more.
 */
public class LectureStartListener implements OnStartOrResumeListener {
    /**
     * The activity stays reachable for as long as this listener is referenced.
     */
    public final LectureDetailActivity activity;

    public LectureStartListener(LectureDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onStartOrResume() {
    }
}
