/*
 * Shows the fragment's youtubeLoadingProgress bar while the course overview request is running and
 * hides it when the request finishes, whatever video type the reply turns out to have.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class CourseOverviewLoadingListener implements ProgressListener {

    public final CourseOverviewFragment fragment;

    public CourseOverviewLoadingListener(CourseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.youtubeLoadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.youtubeLoadingProgress.setVisibility(View.GONE);
    }
}
