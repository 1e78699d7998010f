// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// the outcome of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
