// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// the signed-in user's public profile (none until someone signs in).
package com.facebook;

public class Profile {

    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Tells no ProfileTracker of the change here, unlike the SDK.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
