/*
 * Registers a new account from a social profile. Either constructor copies the profile into fields
 * and calls register, which builds a SOCIAL_REGISTER request and shows a Registering dialog while
 * it runs. On a true status, it saves the returned user to preferences, stores the access token in
 * the session and opens the home screen in a fresh task. Server error bodies are shown as messages
 * in the scroll view and re-enable the submit button.
 */
package app.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ScrollView;

import app.misc.MiscUtils;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.HomeActivity;
import com.dd.processbutton.iml.ActionProcessButton;
import com.kbacademy.android.R;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.misc.NetworkReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialRegistrationTask {
    public Activity activity;
    public Context context;
    public Boolean connected=false;
    public String firstName,lastName,socialEmail,socialId,profileImage,accessToken;
    public Long socialNumber;
    public ActionProcessButton submitButton;
    /**
     * Static and replaced by each new task; the success callback reads it to save the user.
     */
    public static SharedPreferences prefs;
    public ProgressDialog progressDialog;
    public String provider;
    public ScrollView scrollView;
    /**
     * Constructor for providers that supply a token, which register sends for the facebook and
     * google + providers.
     */
    public SocialRegistrationTask(Context context, String fname, String lname, String email, String id, String imageUrl, ActionProcessButton btnSubmit, String token,String accessProvider,ScrollView scrollView){
        activity=(Activity)context;
        this.context=context;
        socialId=id;
        accessToken=token;
        firstName=fname;
        lastName=lname;
        socialEmail=email;
        profileImage=imageUrl;
        submitButton=btnSubmit;
        provider=accessProvider;
        this.scrollView=scrollView;
        prefs=App.getSession().getPreferences();

        register();
    }
    /**
     * Constructor for providers identified by a number, which register sends for the twitter
     * provider in the token's place. The accessToken field stays null.
     */
    public SocialRegistrationTask(Context context, String fname, String lname, String email, String id, String imageUrl, ActionProcessButton btnSubmit, Long number,String accessProvider,ScrollView scrollView){
        activity=(Activity)context;
        this.context=context;
        socialId=id;
        socialNumber=number;
        firstName=fname;
        lastName=lname;
        socialEmail=email;
        profileImage=imageUrl;
        submitButton=btnSubmit;
        provider=accessProvider;
        this.scrollView=scrollView;
        prefs=App.getSession().getPreferences();

        register();
    }
    public void register(){
        CourseRequest request=null;
        // Spaces are replaced by %20 before the values reach ApiRequest, so "Ana Maria" becomes
        // "Ana%20Maria".
        String fName=firstName.replace(" ","%20");
        String lName=lastName.replace(" ","%20");
        // The provider is matched ignoring case. "Google +" is sent as "Google%20+", while the
        // twitter branch sends the provider unchanged.
        if(provider.equalsIgnoreCase("facebook") || provider.equalsIgnoreCase("google +")){
            String mail=socialEmail.replace(" ","%20");
            String accessProvider=provider.replace(" ","%20");
            String deviceId=App.getSession().getPreferences().getString("device_id","");
            // The email fills two argument positions, and the device id is read from the saved
            // preferences.
            request=new ApiRequest("SOCIAL_REGISTER",mail,fName,lName,mail,accessToken,socialId,accessProvider,deviceId);
        }else if(provider.equalsIgnoreCase("twitter")){
            String mail=socialEmail.replace(" ","%20");
            String deviceId=App.getSession().getPreferences().getString("device_id","");
            // String concatenation turns the Long number into text, so 12345 is sent as "12345".
            request=new ApiRequest("SOCIAL_REGISTER",mail,fName,lName,mail,socialNumber+"",socialId,provider,deviceId);
        }
        request.method=1;
        request.progressListener=new ProgressListener() {
            @Override
            public void onStart() {
                // A new dialog is built on each start and onFinish dismisses it, so onStart must
                // run first. When offline, the dialog exists but is never shown and the message
                // goes to the scroll view.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Registering...");
                connected= NetworkReceiver.isOnline();
                if(!connected)//if no internet then show network error
                    MiscUtils.showMessage(scrollView,context.getResources().getString(R.string.err_no_internet));
                else
                    progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        };
        request.sendRequest(context,App.getInstance().getRequestQueue(),new CourseCallback() {
            @Override
            public void onSuccess(String resp) {
                try {
                    JSONObject obj = new JSONObject(resp);
                    // Any status other than true is ignored: no message is shown and the submit
                    // button is left as it is.
                    if(obj.getString("status").equalsIgnoreCase("true")) {

                        String result = obj.getString("result");
                        JSONObject user = new JSONObject(result);
                        String user_id = user.getString("id");
                        String email = user.getString("email");
                        String username = user.getString("username");
                        String user_image = user.getString("user_image");
                        String access_token = user.getString("access_token");


                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("user_id", user_id);
                        editor.putString("email", email);
                        editor.putString("userName", username);
                        editor.putString("IMAGE_URL", user_image);
                        // apply saves the preferences in the background, unlike the commit used by
                        // SocialLoginCallback.
                        editor.apply();
                        App.getSession().setAccessToken(access_token);
                        Intent intent=new Intent(context,HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.open_next,R.anim.close_main);
                        ((Activity)context).finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                // Only server errors with a response are handled; other failures leave the screen
                // and the button unchanged.
                if (volleyError instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject err = new JSONObject(res);
                        // The button is re-enabled only after the body parses as a JSON object, so
                        // a body that is not JSON leaves it as it is.
                        submitButton.setEnabled(true);

                        // The errors field is read whatever the status says, and each inner
                        // array's first string is shown. For example, [["Email taken"]] shows
                        // "Email taken".
                        JSONArray jsonArrayError = new JSONArray(err.getString("errors"));
                        for (int i = 0; i < jsonArrayError.length(); i++) {
                            String error = jsonArrayError.getJSONArray(i).getString(0);
                            MiscUtils.showMessage(scrollView,error);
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
        });
    }
}
