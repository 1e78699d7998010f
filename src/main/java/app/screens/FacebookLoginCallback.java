/*
 * Receives the profile returned by a Facebook Graph request and takes its id, email and name. It
 * splits the name into first and last parts and hands them to a new SocialLoginTask, which checks
 * the account with the server. A null profile shows a failure toast instead.
 */
package app.screens;

import android.widget.Toast;

import com.fenleto.KB.activity.StartupActivity;

import app.social.SocialLoginTask;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginCallback implements GraphRequest.GraphJSONObjectCallback{
    public final StartupActivity activity;
    public FacebookLoginCallback(StartupActivity activity){
        this.activity=activity;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        response.toString();
        try {
            if (jsonObject != null) {
                // A missing id, email or name field throws JSONException, which is only logged, so
                // the user sees no message and no login starts.
                String oauthId = jsonObject.getString("id");
                String email = jsonObject.getString("email");
                String fullName = jsonObject.getString("name");

                // Splits on single whitespace characters; a one-word name has an empty last name.
                String[] arrayName = (fullName.split("\\s"));
                String fName = null;
                String lName = null;
                String userName = null;
                // Only the first two words are kept: "Ana Maria Lopez" gives first name "Ana" and
                // last name "Maria", while a single word "Ana" leaves the last name empty.
                for (int j = 0; j < arrayName.length; j++) {
                    fName = arrayName[0];
                    lName = arrayName.length > 1 ? arrayName[1] : "";
                }
                userName = fName;

                // "facebook" is passed as the social type.
                new SocialLoginTask(activity, oauthId, email, fName, lName, "facebook", userName, StartupActivity.flipView);
            } else {
                Toast.makeText(activity, "Signin failed! Please try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
}
