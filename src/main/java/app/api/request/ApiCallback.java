package app.api.request;

public interface ApiCallback {

    /**
     * invoked on the main thread
     */
    void onSuccess(String tag, String response);

    /**
     * invoked on the main thread
     */
    void onError(String tag, Exception e);


    /**
     * called with true when the call starts and with false when it ends
     */
    void onComplete(String tag, boolean justStarted);
}
