/*
 * Volley error listener for an ApiCall: it clears the call's loading flag at once, then on the
 * main thread logs the error body, routes the error to the callback or a no-internet message, and
 * ends with onComplete(false).
 */
package app.api.request;

import android.util.Log;
import android.view.View;

import com.kbacademy.android.R;

import app.misc.MiscUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ApiErrorListener implements Response.ErrorListener {

	public final ApiCall apiCall;
	public final String tag;
	public final ApiCallback callback;
	public final View view;

	public ApiErrorListener(ApiCall apiCall, String tag, ApiCallback callback, View view) {
		super();
		this.apiCall = apiCall;
		this.tag = tag;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {

		// Cleared before the posted runnable runs, so execute accepts a new call while this error
		// is still being reported.
		apiCall.loading = false;

		// errors delivered in main thread
		apiCall.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				String data_error = "";
				// networkResponse is null when no HTTP response arrived; the catch then falls back
				// to the error's own text.
				try {
					data_error =  new String(error.networkResponse.data);
				} catch (Exception e) {
					data_error = error.toString();
				}

				Log.e("API", tag + "\t" + data_error);

				// A connection failure shows the message on view even when a callback exists, so
				// view must be non-null for that case.
				if (!(error instanceof NoConnectionError)) {
					if (callback != null) {
						callback.onError(tag, error);
					}
					else {
						MiscUtils.showMessage(view, view.getContext().getString(R.string.err_no_internet));
					}
				}
				else {
					MiscUtils.showMessage(view, view.getContext().getString(R.string.err_no_internet));
				}

				if (callback != null)
					callback.onComplete(tag, false);
			}
		});
	}
}
