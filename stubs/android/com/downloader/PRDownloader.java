// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry): downloads one URL into a file.
package com.downloader;

import android.content.Context;

public class PRDownloader {

    /**
     * Ignores both arguments here, unlike the library, which keeps them.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
