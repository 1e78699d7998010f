/*
 * Progress listener for the students request: it makes the fragment's loadingProgress visible on
 * start and hides it on finish.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class StudentsLoadingListener implements ProgressListener {
    public final StudentsEnrolledFragment fragment;

    public StudentsLoadingListener(StudentsEnrolledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.loadingProgress.setVisibility(View.GONE);
    }
}
