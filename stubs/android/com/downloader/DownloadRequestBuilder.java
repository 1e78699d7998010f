// Stand-in for PRDownloader's request builder (not served by any registry).
package com.downloader;

public class DownloadRequestBuilder {

    final String url, dirPath, fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
