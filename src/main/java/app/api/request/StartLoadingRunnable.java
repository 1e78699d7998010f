/*
 * Main-thread runnable that ApiCall.execute posts before queueing a request: it marks the call
 * loading, logs its description, and tells the callback onComplete(true).
 */
package app.api.request;

import android.util.Log;

public class StartLoadingRunnable implements Runnable {

	public final ApiCall apiCall;
	public final String tag;
	public final ApiCallback callback;

	public StartLoadingRunnable(ApiCall apiCall, String tag, ApiCallback callback) {
		this.apiCall = apiCall;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	public void run() {
		apiCall.loading = true;
		Log.d("API", tag + "\t" + apiCall.toString());
		if (callback != null)
			callback.onComplete(tag, true);
	}
}
