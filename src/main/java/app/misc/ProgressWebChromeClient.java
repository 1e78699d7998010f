/*
 * A WebChromeClient that runs the default progress handling and then passes each new progress
 * value to the listener given at construction.
 */
package app.misc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports a WebView's loading progress to its listener.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public final ProgressListener listener;

    /**
     * The listener is final and set only here.
     */
    public ProgressWebChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        listener.onProgress(newProgress);
    }
}
