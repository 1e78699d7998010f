/*
 * ProgressListener that shows the discussion fragment's replyProgress view when a request starts
 * and sets it to GONE when the request finishes; replyProgress must be set before either call.
 */
package app.course;

import android.view.View;

import app.api.ProgressListener;

public class ProgressToggler implements ProgressListener {
    public final EnrolledCourseDiscussionFragment fragment;

    public ProgressToggler(EnrolledCourseDiscussionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.replyProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.replyProgress.setVisibility(View.GONE);
    }
}
