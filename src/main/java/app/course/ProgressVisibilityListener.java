/*
 * Shows the about-author fragment's progress bar when a request starts, and sets it to GONE when
 * the request finishes so it takes no layout space.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class ProgressVisibilityListener implements ProgressListener {
    public final AboutAuthorFragment fragment;

    public ProgressVisibilityListener(AboutAuthorFragment aboutAuthorFragment) {
        this.fragment = aboutAuthorFragment;
    }

    @Override
    public void onStart() {
        this.fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
