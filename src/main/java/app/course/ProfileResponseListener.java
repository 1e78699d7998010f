/*
 * Handles the author profile response for the about-author fragment. On success it parses a JSON
 * envelope whose result field holds a nested JSON string, then fills in the name, the HTML about
 * text and a circle-cropped image. On a request error it shows a retry message in the fragment's
 * content layout instead.
 */
package app.course;

import android.text.Html;

import com.android.volley.VolleyError;
import com.fenleto.KB.App;
import com.kbacademy.android.R;
import com.squareup.picasso.RequestCreator;

import app.misc.CircleTransformation;
import app.api.CourseCallback;
import android.util.Log;
import app.misc.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseListener implements CourseCallback {
    public final AboutAuthorFragment fragment;

    public ProfileResponseListener(AboutAuthorFragment aboutAuthorFragment) {
        this.fragment = aboutAuthorFragment;
    }

    @Override
    public void onSuccess(String response) {
        // Ignores responses that arrive after the fragment is detached from its activity.
        if (this.fragment.isAdded()) {
            Log.d("is", response);
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // Any status other than the text true, in any letter case, leaves the views
                // unchanged; a missing key throws and is caught below.
                if (jsonResponse.getString("status").equalsIgnoreCase("true")) {
                    String result = jsonResponse.getString("result");
                    // The result is itself a JSON-encoded string, so it is parsed a second time.
                    JSONObject profile = new JSONObject(result);
                    String userName = profile.getString("user_name");
                    String userImage = profile.getString("user_image");
                    String about = profile.getString("about");
                    this.fragment.authorName.setText(userName);
                    this.fragment.authorDesignation.setText(Html.fromHtml(about));
                    RequestCreator imageRequest = App.getImageLoader().load(userImage);
                    CircleTransformation circleTransformation = new CircleTransformation();
                    imageRequest.transform(circleTransformation);
                    imageRequest.into(this.fragment.authorImage, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(this.fragment.contentLayout, App.getInstance().getResources().getString(R.string.pls_try));
    }
}
