package app.screens;

import com.fenleto.KB.activity.LectureDetailActivity;

import d.f.e_2;

/**
 * Keeps a reference to the lecture activity and declares no methods of its own.
 */
public class LectureActivityHolder implements e_2{
    public final LectureDetailActivity activity;

    public LectureActivityHolder(LectureDetailActivity activity){
        this.activity=activity;
    }
}
