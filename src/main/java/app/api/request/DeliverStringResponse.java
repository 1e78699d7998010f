/*
 * Main-thread runnable that logs a response and hands it to the listener's callback.
 */
package app.api.request;

import android.util.Log;

public class DeliverStringResponse implements Runnable {

    public final String response;
    public final ApiStringListener listener;

    public DeliverStringResponse(ApiStringListener listener, String response) {

        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        Log.d("API", listener.tag + "\t" + response);
        // With no callback the response is only logged; otherwise onSuccess runs before
        // onComplete(false).
        if (listener.callback != null) {
            listener.callback.onSuccess(listener.tag, response);
            listener.callback.onComplete(listener.tag, false);
        }
    }

}
