/*
 * Shows the review fragment's progressBar while a review request runs and hides it when the
 * request finishes.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class ReviewLoadingListener implements ProgressListener {

    public final ReviewFragment fragment;

    public ReviewLoadingListener(ReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
