/*
 * Volley error listener for a CourseRequest: it passes the error to the optional callback, then
 * tells the request's progress listener to finish.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CourseErrorListener implements Response.ErrorListener {

    public final CourseRequest request;
    public final CourseCallback callback;

    public CourseErrorListener(CourseRequest request, CourseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null)
            callback.onError(error);
        // Runs after the callback, so onFinish always follows onError.
        if (request.progressListener != null)
            request.progressListener.onFinish();
    }
}
