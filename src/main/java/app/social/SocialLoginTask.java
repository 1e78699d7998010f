/*
 * Starts the social-login flow from its constructor. It keeps the provider's profile in public
 * fields, sends a SOCIAL_CHECK request and attaches SocialLoadingCallback and SocialLoginCallback
 * to itself. Those callbacks read the fields for the loading dialog, the network message and the
 * sign-up extras.
 */
package app.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenleto.KB.App;

import app.api.ApiRequest;
import app.api.CourseRequest;

import se.emilsjolander.flipview.FlipView;

public class SocialLoginTask{
    public Context context;
    public Boolean connected=false;
    public String userName,socialType;
    public String socialId,socialEmail,firstName,lastName;
    /**
     * Static and overwritten by each new task; SocialLoginCallback reads it to save the logged-in
     * user.
     */
    public static SharedPreferences prefs;
    public Dialog dialog;
    public FlipView flipView;
    public SocialLoginTask(Context context, String oauthId, String email,String firstName,String lastName,String socialType,String username,FlipView flipView){
        // The context must be an Activity or this cast throws ClassCastException; the callbacks
        // also cast it back to Activity.
        Activity activity=(Activity)context;
        this.context=context;
        this.userName=username;
        this.socialType=socialType;
        this.socialId=oauthId;
        this.socialEmail=email;
        this.firstName=firstName;
        this.lastName=lastName;
        this.flipView=flipView;
        prefs=App.getSession().getPreferences();

        CourseRequest request=new ApiRequest("SOCIAL_CHECK",oauthId,socialType,firstName,lastName,email,userName,"");
        request.method=1;
        request.progressListener=new SocialLoadingCallback(SocialLoginTask.this);
        request.sendRequest(this.context,App.getInstance().getRequestQueue(),new SocialLoginCallback(SocialLoginTask.this));
    }
}
