/*
 * Volley string request built by ApiCall.execute; it takes its headers from the ApiCall, so the
 * bearer token follows the session's login state.
 */
package app.api.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Our own StringRequest which adds the authentication token to the request headers
 */
public class ApiJsonRequest extends StringRequest {

	public final ApiCall apiCall;

	public ApiJsonRequest(ApiCall apiCall, int method, String url, Response.Listener mListener, Response.ErrorListener errorListener) {
        super(method, url, mListener, errorListener);
        this.apiCall = apiCall;
    }

	@Override
	public Map<String, String> getHeaders() {
		return apiCall.getHeaders();
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> body = new HashMap<>();
		// Only POST and PUT send parameters in the body; a GET carries them in the URL built by
		// ApiCall.getUrl, and the others send an empty map.
		if(apiCall.method == HttpMethod.post || apiCall.method == HttpMethod.put) {
			body = apiCall.getParams();
		}
		return body;
	}
}
