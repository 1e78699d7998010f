/*
 * Volley success listener for a CourseRequest: it hands the response to the optional callback's
 * onSuccess, then tells the request's progress listener to finish.
 */
package app.api;

import com.android.volley.Response;

/**
 * if not null, notify the interested object of the end of request
 */

public class CourseResponseListener implements Response.Listener {

    public final CourseRequest request;
    public final CourseCallback callback;

    public CourseResponseListener(CourseRequest request, CourseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {

        // The cast relies on the StringRequest-based requests CourseRequest builds, which deliver
        // a String.
        if (callback != null)
            callback.onSuccess((String) response);
        if (request.progressListener != null)
            request.progressListener.onFinish();
    }
}
