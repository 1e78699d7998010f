/*
 * Shows the fragment's progress bar when the curriculum request starts and hides it when the
 * request finishes, so progressBar must be set before the request is sent, as onCreateView does.
 */
package app.course;

import android.view.View;

public class SectionLoadingListener implements app.api.ProgressListener {
    public final CourseSectionFragment fragment;

    public SectionLoadingListener(CourseSectionFragment fragment) {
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
