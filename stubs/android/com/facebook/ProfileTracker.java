// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// a tracker of the current profile that can be started and stopped.
package com.facebook;

/**
 * Never told of profile changes, and not started by its constructor, unlike the SDK.
 */
public abstract class ProfileTracker {

    private boolean tracking;

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
