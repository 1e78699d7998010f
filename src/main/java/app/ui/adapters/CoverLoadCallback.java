package app.ui.adapters;

import com.squareup.picasso.Callback;

/**
 * Passed to image loads for course covers; the holder argument is not kept and both outcomes are
 * ignored.
 */
public class CoverLoadCallback implements Callback {
    public CoverLoadCallback(CourseAdapter.CourseViewHolder holder) {

    }

    @Override
    public void onSuccess() {
        // nothing to do once the cover is loaded
    }

    @Override
    public void onError(Exception e) {
        // a failed cover load is ignored
    }
}
