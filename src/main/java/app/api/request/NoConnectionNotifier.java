/*
 * Main-thread runnable that ApiCall.execute posts when the device is offline: it shows the
 * no-internet message on view, then reports an error to the callback.
 */
package app.api.request;

import android.view.View;

import com.kbacademy.android.R;

import app.misc.MiscUtils;

import com.android.volley.VolleyError;

public class NoConnectionNotifier implements Runnable {

	public final String tag;
	public final View view;
	public final ApiCallback callback;

	public NoConnectionNotifier(ApiCall apiCall, View view, ApiCallback callback, String tag) {
		this.view = view;
		this.callback = callback;
		this.tag = tag;
	}

	@Override
	public void run() {
		// view must be non-null, since its context supplies the message text.
		MiscUtils.showMessage(view, view.getContext().getString(R.string.err_no_internet));

		// fake volley error
		if (callback != null) {
			// This error is built here with the message "NoConnection" rather than delivered by
			// Volley.
			callback.onError(tag, new VolleyError("NoConnection"));
		}
	}
}
