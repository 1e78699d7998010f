/*
 * Volley string request that CourseRequest builds for every non-POST call; it sends a JSON content
 * type and, when the session holds an access token, a bearer Authorization header.
 */
package app.api;

import android.text.TextUtils;

import com.fenleto.KB.App;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AppTokenRequest extends StringRequest {

    public AppTokenRequest(CourseRequest request, int method, String url, Response.Listener mListener, Response.ErrorListener errorListener) {
        super(method, url, mListener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        // The token is read from the session each time Volley asks for headers, so an empty token
        // simply leaves Authorization out.
        if (!TextUtils.isEmpty(App.getSession().getAccessToken()))
            headers.put("Authorization", "Bearer " + App.getSession().getAccessToken());
        headers.toString();
        return headers;
    }
}
