// Stand-in for the Facebook SDK (sign-in service; the app gets a plain stand-in, not the real SDK):
// a /me request answered on the main thread with the signed-in account's fields (those named in
// the "fields" parameter).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = accessToken == null ? null : select(accessToken.getMe());
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }

    private JSONObject select(JSONObject all) {
        String fields = parameters.getString("fields");
        if (all == null || fields == null) return all;
        JSONObject out = new JSONObject();
        try {
            for (String field : fields.split(","))
                if (all.has(field.trim())) out.put(field.trim(), all.get(field.trim()));
        } catch (JSONException e) {
            return null;
        }
        return out;
    }
}
