// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// told of each change of the current access token while it tracks.
package com.facebook;

public abstract class AccessTokenTracker {

    private boolean tracking;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (tracking) return;
        AccessToken.trackers.add(this);
        tracking = true;
    }

    public void stopTracking() {
        if (!tracking) return;
        AccessToken.trackers.remove(this);
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
