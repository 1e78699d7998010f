package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import d.f.c_2;

/**
 * Listener whose callback does nothing; the activity argument is not kept.
 */
public class LectureNoOpListener implements c_2{

    public LectureNoOpListener(LectureDetailActivity activity){
    }

    @Override
    public void a() {

    }
}
