/*
 * Pause listener for lecture downloads that ignores the activity it is given and does nothing when
 * a download pauses.
 */
package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import com.downloader.OnPauseListener;

public class LectureNoOpListener implements OnPauseListener {

    public LectureNoOpListener(LectureDetailActivity activity){
    }

    @Override
    public void onPause() {

    }
}
