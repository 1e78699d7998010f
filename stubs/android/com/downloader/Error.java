// Stand-in for PRDownloader's Error (not served by any registry).
package com.downloader;

public class Error {

    private final boolean serverError, connectionError;

    public Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
