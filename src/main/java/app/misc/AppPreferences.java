/*
 * Keeps the login session in one private SharedPreferences file behind a lazily created singleton.
 * getInstance must run before any other method, because prefs is only assigned there. isLoggedIn
 * reads the stored access token, and clearSession removes the profile keys and the token.
 */
package app.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppPreferences {

    public static SharedPreferences prefs;
    public static AppPreferences instance;

    /**
     * Synchronized, so concurrent first calls create a single instance. Only the context from the
     * first call is used to open the file.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
            prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    public void setAccessToken(String value) {
        SharedPreferences.Editor edit = prefs.edit();
        // A null value removes the key. getAccessToken then returns the empty default, so
        // isLoggedIn becomes false.
        if (value != null) {
            edit.putString("access_token", value);
        } else {
            edit.remove("access_token");
        }
        edit.apply();
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public void clearSession() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("user_id");
        edit.apply();
        edit = prefs.edit();
        edit.remove("userName");
        edit.apply();
        setAccessToken(null);
        edit = prefs.edit();
        edit.remove("IMAGE_URL");
        edit.apply();
        edit = prefs.edit();
        edit.remove("email");
        edit.apply();
    }



}
