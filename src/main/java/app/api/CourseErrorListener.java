package app.api;

import d.a.b.Response;
import d.a.b.VolleyError;

public class CourseErrorListener implements Response.ErrorListener {

    public final CourseRequest request;
    public final CourseCallback callback;

    public CourseErrorListener(CourseRequest request, CourseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void a(VolleyError error) {
        if (callback != null)
            callback.onError(error);
        // The progress listener is told the request finished even when it failed, so a spinner
        // started in sendRequest always stops.
        if (request.progressListener != null)
            request.progressListener.onFinish();
    }
}
