// Stand-in for PRDownloader's DownloadRequest (not served by any registry): fetches the URL on a
// background thread into dirPath/fileName and reports start, progress, completion or error on
// the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    final String url, dirPath, fileName;
    OnStartOrResumeListener onStartOrResumeListener;
    /**
     * This stub only stores the listener and has no pause call, so it is never invoked, whereas
     * PRDownloader calls it when the download is paused with PRDownloader.pause.
     */
    OnPauseListener onPauseListener;
    OnProgressListener onProgressListener;
    OnDownloadListener onDownloadListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        Thread thread = new Thread(this::run, "prdownloader");
        thread.setDaemon(true);
        thread.start();
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    private void run() {
        File out = new File(dirPath, fileName);
        try {
            if (onStartOrResumeListener != null) main.post(onStartOrResumeListener::onStartOrResume);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                fail(new Error(true, false));
                return;
            }
            long total = connection.getContentLengthLong();
            out.getParentFile().mkdirs();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                    done += n;
                    final Progress progress = new Progress(done, total);
                    if (onProgressListener != null) main.post(() -> onProgressListener.onProgress(progress));
                }
            }
            main.post(onDownloadListener::onDownloadComplete);
        } catch (Exception e) {
            out.delete();
            fail(new Error(false, true));
        }
    }

    private void fail(Error error) {
        main.post(() -> onDownloadListener.onError(error));
    }
}
