/*
 * Progress listener for delete requests: it shows the fragment's deleteProgress bar when a request
 * starts and hides it when the request finishes.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class AnnouncementsLoadingListener implements ProgressListener {
    public final AnnouncementsFragment fragment;

    public AnnouncementsLoadingListener(AnnouncementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.deleteProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.deleteProgress.setVisibility(View.GONE);
    }
}
