/*
 * ApiCall that appends "recommendation_courses" to the base API URL and supplies the session's
 * user id and a course id, which a GET puts in the query string.
 */
package app.api;

import com.fenleto.KB.App;

import app.api.request.ApiCall;

import java.util.HashMap;
import java.util.Map;

public class RecommendedCoursesRequest extends ApiCall {

    public RecommendedCoursesRequest() {
        url += "recommendation_courses";
    }

    @Override
    public Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", App.getSession().getUserId());
        // A null courseId is sent as an empty value rather than left out.
        params.put("course_id", courseId == null ? "" : courseId);
        return params;
    }

    public String courseId;
}
