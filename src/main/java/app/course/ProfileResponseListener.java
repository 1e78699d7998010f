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

/**
 * Fills the author header from a profile response. The "result" field holds a JSON string that has
 * to be parsed a second time.
 */
public class ProfileResponseListener implements CourseCallback {
    public final AboutAuthorFragment fragment;

    public ProfileResponseListener(AboutAuthorFragment aboutAuthorFragment) {
        this.fragment = aboutAuthorFragment;
    }

    @Override // app.api.CourseCallback
    public void onSuccess(String str) {
        // The response can arrive after the fragment is detached, so its views are only touched
        // while it is added.
        if (this.fragment.isAdded()) {
            Log.d("is", str);
            try {
                JSONObject jSONObject = new JSONObject(str);
                // Any status other than "true", in any case, leaves the views unchanged and shows
                // no message.
                if (jSONObject.getString("status").equalsIgnoreCase("true")) {
                    String string = jSONObject.getString("result");
                    JSONObject jSONObject2 = new JSONObject(string);
                    String string2 = jSONObject2.getString("user_name");
                    String string3 = jSONObject2.getString("user_image");
                    String string4 = jSONObject2.getString("about");
                    this.fragment.authorName.setText(string2);
                    this.fragment.authorDesignation.setText(Html.fromHtml(string4));
                    RequestCreator imageRequest = App.getImageLoader().load(string3);
                    CircleTransformation circleTransformation = new CircleTransformation();
                    imageRequest.transform(circleTransformation);
                    imageRequest.into(this.fragment.authorImage, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // app.api.CourseCallback
    public void onError(VolleyError volleyError) {
        // Unlike the success path, this does not check whether the fragment is still added.
        MiscUtils.showMessage(this.fragment.contentLayout, App.getInstance().getResources().getString(R.string.pls_try));
    }
}
