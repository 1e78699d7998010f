package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.MiscUtils;
import app.misc.NetworkReceiver;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests to the server
 */

public abstract class CourseRequest {

    /**
     * the view used to show the no-internet message
     */
    public View view;

    public SharedPreferences prefs;

    public ProgressListener progressListener;

    /** the request method: Request.Method.POST sends a POST, anything else a GET; -1 means not set */
    public int method = -1;

    /** form fields a POST sends in its body (passwords), kept out of the URL */
    public Map<String, String> formBody = new HashMap<>();

    /**
     * returns the URL of the api call
     */
    public abstract String getUrl();

    /**
     * volley internally runs the network requests on a different thread.<br>
     * After response is received it delivers the http response in the main thread.<br>
     * @param callback if null, the callers work done after network activity is complete is not needed
     */
    public void sendRequest(final Context activity, RequestQueue queue, final CourseCallback callback) {

        int method = this.method == -1 ? Request.Method.GET : this.method;
        // Loaded here so TokenStringRequest can read the access token when its headers are built.
        prefs = App.getSession().getPreferences();

        // send the request
        if (NetworkReceiver.isOnline()) {

            CourseErrorListener errorListener = new CourseErrorListener(this, callback);
            CourseResponseListener responseListener = new CourseResponseListener(this, callback);

            Request<String> request;
            // Only a POST goes through TokenStringRequest; every other value, including an unset
            // -1, becomes a GET.
            if (method != Request.Method.POST) {
                request = new AppTokenRequest(this, Request.Method.GET, getUrl(), responseListener, errorListener);
            }
            else {
                request = new TokenStringRequest(this, Request.Method.POST, getUrl(), responseListener, errorListener);
            }

            if (progressListener != null)
                progressListener.onStart();

            // Volley's response cache is turned off, so every call reaches the server.
            request.setShouldCache(false);
            App.getInstance().addToRequestQueue(request);
        }
        else {
            // When offline no request is queued and neither the callback nor the progress listener
            // is called.
            MiscUtils.showMessage(view, activity.getResources().getString(R.string.err_no_internet));
        }
    }
}
