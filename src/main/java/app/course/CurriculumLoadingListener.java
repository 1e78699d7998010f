/*
 * Shows the curriculum fragment's loadingProgress bar when the curriculum request starts and hides
 * it again when the request finishes.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class CurriculumLoadingListener implements ProgressListener {

    public final CurriculumFragment fragment;

    public CurriculumLoadingListener(CurriculumFragment fragment) {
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
