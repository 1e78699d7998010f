package app.api.request;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.fenleto.KB.App;

import app.misc.ApiConfig;
import app.misc.NetworkReceiver;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiCall {

	/* The request parameters.
	 * Steps for adding a parameter to request:
	 * - add properties
	 * - assign value in the code constructing the call
	 * - put them in the returned map of buildParams()
	 */

	// posts the callbacks to the main thread
	public Handler mainHandler = new Handler(App.getInstance().getMainLooper());

	public abstract Map<String, String> buildParams();

	/** the HTTP method of the request */
    public HttpMethod method = HttpMethod.get;

	/**
	 * Subclasses append their endpoint name to this in their constructors.
	 */
	public String url = ApiConfig.API;

	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		if (App.getSession().isLoggedIn())
			headers.put("Authorization", "Bearer " + App.getSession().getAccessToken());
		return headers;
	}

	/**
	 * Never returns null, so callers may iterate it directly.
	 */
	public final Map<String, String> getParams() {
		Map<String, String> params = buildParams();
		if (params == null)
			params = new HashMap<>();
		return params;
	}

	/**
	 * Returns the  URL of the request call <br>
	 * Includes the parameters if the method is GET
	 */
	public String getUrl() {

		String urlString = "";

		urlString = url;
		if (method == HttpMethod.get) {
			StringBuilder sb = new StringBuilder();
			sb.append(urlString);
			Map<String, String> params = getParams();
			int i = 1;
			// Values are not URL-encoded and HashMap order is not fixed. Example: {a=1, b=2} may
			// give url?a=1&b=2 or url?b=2&a=1.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					String param = entry.getKey();
					String paramVal = entry.getValue();
					// The first entry is preceded by "?" and the rest by "&".
					sb.append(i==1 ? "?" + param+"="+paramVal : "&" + param+"="+paramVal);
				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}
			urlString = sb.toString();
		}

		return urlString;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // getHeaders builds a new map, so masking it here leaves the real headers untouched.
        Map<String, String> headers = getHeaders();
        // keep the bearer token out of the log output
        if (headers.containsKey("Authorization"))
            headers.put("Authorization", "Bearer ***");
        Map<String, String> params = getParams();
        sb.append("{ method: ").append(method.name().toUpperCase())
                .append(" url: ").append(getUrl())
                .append(" ").append(headers.isEmpty() ? "" : "\n  headers: " + headers + "\n");
        // GET params are left out because getUrl already includes them.
        if (params != null && !params.isEmpty() && !(method == HttpMethod.get))
            sb.append("\n  params : " + params + "\n");
        sb.append("}");
        return sb.toString();
    }

	/** whether this apiCall is running */
	public boolean loading = false;

	/** set this to allow concurrent api calls during loading */
	public boolean allowConcurrent = false;

	public void execute(final ApiCallback callback, final View view) {

		String tag = this.getClass().getSimpleName();

		// Returns silently, with no callback, if this instance is still loading.
		if (loading && !allowConcurrent) {
			Log.e(tag, "apiCall already in progress");
			return;
		}

		// prepare the Request: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD
		int method = -1;
		// Volley's method codes; an enum value not listed would leave -1.
		switch (this.method) {
			case get : method = Request.Method.GET; break;
			case post : method = Request.Method.POST; break;
			case put : method = Request.Method.PUT; break;
			case delete : method = Request.Method.DELETE; break;
			case head : method = Request.Method.HEAD; break;
		}

		ApiStringListener mListener = new ApiStringListener(this, tag, callback);
		ApiErrorListener mErrorListener = new ApiErrorListener(this, tag, callback, view);
		Request request = new ApiJsonRequest(this, method, this.getUrl(), mListener, mErrorListener) ;
		// 12.5 second timeout, one retry, and a backoff multiplier of 1, which keeps the timeout
		// from growing.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
				12500, 1, 1);
		request.setRetryPolicy(retryPolicy);
		request.setShouldCache(false);

		// The request is still queued when offline, so the caller may get both the no-connection
		// notice and Volley's own error.
		if (NetworkReceiver.isOnline()) {}
		else {
			Log.e(getClass().getSimpleName(), "device offline");
			mainHandler.post(new NoConnectionNotifier(this, view, callback, tag));
		}

		// add request to the queue and return
		mainHandler.post(new StartLoadingRunnable(this, tag, callback));
		// The class name is used as the queue tag.
		App.getInstance().addToRequestQueue(request, tag);
	}
}
