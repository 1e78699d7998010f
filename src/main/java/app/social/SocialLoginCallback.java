/*
 * Handles the server's answer to the social-account check. On a true status, the returned user's
 * id, email, username and image are saved to preferences and the access token goes to the session.
 * The home screen then replaces the current task. Otherwise the sign-up screen gets the owning
 * task's provider profile as extras. Server errors that have a JSON body are shown as toasts.
 */
package app.social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;


import com.fenleto.KB.App;
import com.fenleto.KB.activity.HomeActivity;
import com.fenleto.KB.activity.SignupActivity;
import com.kbacademy.android.R;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import app.api.CourseCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginCallback implements CourseCallback{
    public final SocialLoginTask owner;

    @Override
    public void onError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // Only server errors that carry a response are read. Timeouts, lost connections and other
        // failures are dropped silently.
        if (error instanceof ServerError && response != null) {
            try {
                // The body is decoded with the charset from the response headers, falling back to
                // UTF-8.
                String res = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                JSONObject obj = new JSONObject(res);
                if(obj.getString("status").equalsIgnoreCase("false")) {
                    // The errors field holds a JSON array of arrays as a string, and only the
                    // first message of each inner array is toasted. For example, [["Email
                    // taken"],["Name too short"]] shows two toasts.
                    JSONArray jsonArrayError = new JSONArray(obj.getString("errors"));
                    for (int i = 0; i < jsonArrayError.length(); i++) {
                        String message = jsonArrayError.getJSONArray(i).getString(0);
                        Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
            } catch (JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);
            // Any status other than "true" means the server does not know this social user yet, so
            // the sign-up screen opens with the provider's profile.
            if(obj.getString("status").equalsIgnoreCase("true")) {
                String result = obj.getString("result");
                JSONObject user = new JSONObject(result);
                String user_id = user.getString("id");
                String email = user.getString("email");
                String username = user.getString("username");
                String user_image = user.getString("user_image");
                String access_token = user.getString("access_token");


                // SocialLoginTask.prefs is static and set by the task's constructor, so a task
                // must have been built before this runs. commit writes the preferences
                // synchronously.
                SharedPreferences.Editor editor = SocialLoginTask.prefs.edit();
                editor.putString("user_id", user_id);
                editor.putString("email", email);
                editor.putString("userName", username);
                editor.putString("IMAGE_URL", user_image);
                App.getSession().setAccessToken(access_token);
                editor.commit();
                Intent intent=new Intent(owner.context,HomeActivity.class);
                // Clearing the task means Back from the home screen cannot return to the login
                // screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.context.startActivity(intent);
                ((Activity)owner.context).overridePendingTransition(R.anim.open_next,R.anim.close_main);
                ((Activity)owner.context).finish();
            } else {
                Intent intent=new Intent(owner.context,SignupActivity.class);
                intent.putExtra("type",owner.socialType);
                intent.putExtra("social_id",owner.socialId);
                intent.putExtra("email",owner.socialEmail);
                intent.putExtra("first_name",owner.firstName);
                intent.putExtra("last_name",owner.lastName);
                // The sign-up screen receives the social id both as social_id and as token.
                intent.putExtra("token",owner.socialId);
                owner.context.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public SocialLoginCallback(SocialLoginTask owner){
        this.owner=owner;
    }
}
