// Stand-in for Google Play services sign-in (a sign-in service; plain stand-in, not the real library):
// a result's status.
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success here; Play services also treats negative codes, such as
        // SUCCESS_CACHE, as success.
        return statusCode == 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
