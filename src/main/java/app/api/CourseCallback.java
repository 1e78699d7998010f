/*
 * Result hooks that CourseRequest's success and error listeners call.
 */
package app.api;

import com.android.volley.VolleyError;

public interface CourseCallback {

    void onSuccess(String res);

    void onError(VolleyError error);
}
