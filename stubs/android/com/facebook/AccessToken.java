// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// the signed-in Facebook account: its token, user id and the /me fields the stand-in Graph
// answers with. Whoever signs in sets it with setCurrentAccessToken.
package com.facebook;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AccessToken {

    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final JSONObject me;

    public AccessToken(String token, String userId, JSONObject me) {
        this.token = token;
        this.userId = userId;
        this.me = me;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getMe() {
        return me;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(trackers))
            tracker.onCurrentAccessTokenChanged(old, token);
    }
}
