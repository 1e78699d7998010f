/*
 * Volley string request CourseRequest builds for POSTs; its headers and form body come from the
 * owning CourseRequest, whose prefs must be set before Volley asks for headers.
 */
package app.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Our own StringRequest which adds the authentication token to the request headers
 */
public class TokenStringRequest extends StringRequest {

    public final CourseRequest request;

    public TokenStringRequest(CourseRequest request, int method, String url, Response.Listener mListener, Response.ErrorListener errorListener) {
        super(method, url, mListener, errorListener);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>();
        // A form body (request.formBody) keeps Volley's form content type.
        if (request.formBody.isEmpty())
            headers.put("Content-Type", "application/json; charset=utf-8");
        // The token is read from the preferences under "access_token"; an empty or absent value
        // leaves the Authorization header out. CourseRequest.sendRequest assigns prefs before
        // queueing this request.
        if (!TextUtils.isEmpty(request.prefs.getString("access_token", "")))
            headers.put("Authorization", "Bearer " + request.prefs.getString("access_token", ""));
        headers.toString();
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // StringRequest encodes this map as the request body.
        return request.formBody;
    }
}
