// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// the error a login reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
