/*
 * Parses the REVIEW response for ReviewFragment and fills its list. When status is "true" it hides
 * the spinner, builds a fresh reviews list from the result array, shows or hides the empty
 * message, and for each entry adds a Review and installs a ReviewAdapter on the list. A network
 * error shows a try-again message anchored on the fragment's toolbarContainer.
 */
package app.course;

import android.view.View;

import com.kbacademy.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.CourseCallback;
import app.course.model.Review;
import app.misc.MiscUtils;
import android.util.Log;
import com.android.volley.VolleyError;

public class ReviewLoadCallback implements CourseCallback {
    public final ReviewFragment fragment;

    public ReviewLoadCallback(ReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(fragment.toolbarContainer, fragment.getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(String response) {
        // A response that arrives after the fragment is detached is dropped, because the resource
        // and view calls below need an attached fragment.
        if (!fragment.isAdded()) {
            return;
        }
        Log.d("is", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Compared as a string ignoring case. Any other status leaves the spinner visible and
            // the list untouched.
            if (status.equalsIgnoreCase("true"))
            {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.reviews = new ArrayList<>();
                // getString also returns a nested array as its JSON text, so re-parsing it works
                // whether result is an array or a string holding one.
                String data=jsonObject.getString("result");

                JSONArray jsonArray=new JSONArray(data);
                fragment.reviews.clear();
                // An empty array shows msg_no_reviews. A non-empty one hides the message and
                // clears its text.
                if (jsonArray.length()==0){
                    fragment.emptyText.setVisibility(View.VISIBLE);
                    fragment.emptyText.setText(R.string.msg_no_reviews);
                }else {
                    fragment.emptyText.setVisibility(View.GONE);
                    fragment.emptyText.setText("");
                }
                // Each entry needs all five keys. If the third entry lacks rating, the
                // JSONException ends the loop: the first two reviews are already listed and the
                // rest are skipped.
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject object=jsonArray.getJSONObject(i);
                    String review_user_name=object.getString("user_name");
                    String review_user_image=object.getString("user_image");
                    String review_desc=object.getString("review_desc");
                    String review_rating=object.getString("rating");
                    String review_date=object.getString("review_date");

                    fragment.reviews.add(new Review(review_user_name,review_user_image,review_desc,review_rating,review_date,""));

                    // An adapter is only built while the fragment has an activity to inflate rows
                    // with. It shares fragment.reviews, so it lists every entry added so far.
                    if (fragment.getActivity() != null) {
                        fragment.adapter = fragment.new ReviewAdapter(fragment.getActivity(), fragment.reviews);
                        fragment.reviewList.setAdapter(fragment.adapter);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
