/*
 * Start and finish hooks a CourseRequest calls around each queued request.
 */
package app.api;

public interface ProgressListener {
    void onStart();
    void onFinish();
}
