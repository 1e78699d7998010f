/*
 * Toggles the same deleteProgress bar as the add listener, visible from onStart to onFinish of an
 * edit request, so add and edit share one indicator.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class AnnouncementEditLoadingListener implements ProgressListener {

    public final AnnouncementsFragment fragment;

    public AnnouncementEditLoadingListener(AnnouncementsFragment fragment) {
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
