/*
 * Volley success listener for an ApiCall: it clears the loading flag and posts the String response
 * to the main thread through DeliverStringResponse.
 */
package app.api.request;

import com.android.volley.Response;

public class ApiStringListener implements Response.Listener {

    public final ApiCall apiCall;
    public final String tag;
    public final ApiCallback callback;

    public ApiStringListener(ApiCall apiCall, String tag, ApiCallback callback) {
        super();
        this.apiCall = apiCall;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response_) {

        String response = (String) response_;
        // Cleared before posting, so the call can run again before its callback sees this
        // response.
        apiCall.loading = false;

        // response delivered in main thread
        apiCall.mainHandler.post(new DeliverStringResponse(this, response));
    }
}
