/*
 * Fills a CourseOverviewFragment from the COURSE_OVERVIEW reply. The JSON "result" field is parsed
 * as an array. Each element sets the title, author, price, overview text, rating and counts, the
 * wishlist icon state, and the video fields that the fragment's play handler reads later. Every
 * element writes the same views, so with several elements the last one wins. A network error shows
 * a retry message over the overview container.
 */
package app.course;

import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.CourseDetailActivity;
import com.kbacademy.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.CourseCallback;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import com.android.volley.VolleyError;

public class CourseOverviewResponseCallback implements CourseCallback {

    public final CourseOverviewFragment fragment;

    public CourseOverviewResponseCallback(CourseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        // Uses the application's resources, so the message text does not depend on the fragment
        // being attached.
        MiscUtils.showMessage(fragment.overviewContainer, App.getInstance().getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(String responseString) {
        // Ignored when the fragment is detached, because getResources() and the views need a host.
        if (fragment.isAdded()) {
            // The rating bar and dividers are shown before parsing, so they appear even when the
            // status is false or the JSON is bad.
            fragment.ratingBar.setVisibility(View.VISIBLE);
            fragment.divider1.setVisibility(View.VISIBLE);
            fragment.divider2.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonResponse = new JSONObject(responseString);
                String status = jsonResponse.getString("status");

                if (status.equalsIgnoreCase("true")) {
                    // "result" is read as a string and parsed again. getString also returns the
                    // text of a real nested array, so both an encoded string and a plain array
                    // parse.
                    String result = jsonResponse.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String courseName = object.getString("course_name");
                        String courseImage = object.getString("course_image");
                        // ratingCount holds the "rating" field and feeds the star bar, while
                        // rating holds "all_reviews" and feeds the ratings count text.
                        String ratingCount = object.getString("rating");
                        String price = object.getString("price");
                        String author = object.getString("author");
                        String rating = object.getString("all_reviews");
                        String enrolledStudents = object.getString("total_student_enrolled");
                        String wishlist = object.getString("is_add_to_wishlist");

                        // A signed-in user (non-empty user_id) gets exactly one of the activity's
                        // two static wishlist icons shown: the added icon when is_add_to_wishlist
                        // is "1", otherwise the add icon. Without a user, both icons passed to
                        // newInstance are hidden.
                        if (!"".equals(fragment.userPrefs.getString("user_id", ""))) {
                            if (!wishlist.equalsIgnoreCase("1")) {
                                CourseDetailActivity.addedToWishlistIcon.setVisibility(View.GONE);
                                CourseDetailActivity.addToWishlistIcon.setVisibility(View.VISIBLE);
                            } else {
                                CourseDetailActivity.addedToWishlistIcon.setVisibility(View.VISIBLE);
                                CourseDetailActivity.addToWishlistIcon.setVisibility(View.GONE);
                            }
                        } else {
                            CourseOverviewFragment.wishlistIcon.setVisibility(View.GONE);
                            CourseOverviewFragment.wishlistIconAlt.setVisibility(View.GONE);
                        }

                        String videoImage = object.getString("video_image");
                        fragment.videoUrl = object.getString("video_url");
                        fragment.contentType = object.getString("type");
                        fragment.youtubeId = object.getString("youtube_id");
                        // Both YouTube addresses are built from youtubeId even for "video"
                        // content, and only the thumbnail address is used in this callback.
                        fragment.youtubeUrl = "https://www.youtube.com/watch?v=" + fragment.youtubeId;
                        fragment.youtubeThumbUrl = "http://img.youtube.com/vi/" + fragment.youtubeId + "/hqdefault.jpg";

                        String courseOverview = object.getString("course_overview");
                        // Each "--txt--" marker becomes an HTML line break before Html.fromHtml
                        // renders the text, so "a--txt--b" shows a and b on separate lines.
                        courseOverview = courseOverview.replace("--txt--", "<br>");
                        fragment.titleText.setText(courseName);

                        // A price of exactly "0" shows the free label. Any other value shows the
                        // currency code, a space and the price, e.g. "49" becomes the code
                        // followed by " 49".
                        if (price.equalsIgnoreCase("0")) {
                            fragment.priceText.setText(R.string.free_txt);
                        } else {
                            fragment.priceText.setText(ApiConfig.currencyCode + " " + price);
                        }
                        fragment.authorText.setText(author);
                        fragment.overviewText.setText(Html.fromHtml(courseOverview));
                        // The star bar takes the numeric rating string, e.g. "4.5" fills four and
                        // a half stars.
                        fragment.ratingBar.setRating(Float.parseFloat(ratingCount));
                        if (fragment.isAdded()) {
                            // The count labels join the number with a localized suffix; the
                            // English fallback is used only when the fragment is not added.
                            fragment.enrolledText.setText(enrolledStudents + "  " + fragment.getResources().getString(R.string.msg_stud_enrlled));
                            fragment.ratingsCountText.setText(rating + " " + fragment.getResources().getString(R.string.msg_ratings));
                        } else {
                            fragment.enrolledText.setText(enrolledStudents + "  " + "Students enrolled");
                            fragment.ratingsCountText.setText(rating + " " + "Ratings");
                        }

                        // A non-empty videoUrl with type "video" shows the VideoView with the
                        // course image as its cover. Type "youtube" shows the YouTube thumbnail
                        // instead. In both cases the embedded player stays hidden until the play
                        // icon is tapped. Other cases, such as "video" with an empty URL, leave
                        // the cover container unchanged.
                        if (!fragment.videoUrl.equalsIgnoreCase("") && fragment.contentType.equalsIgnoreCase("video")) {
                            fragment.coverImageContainer.setVisibility(View.VISIBLE);
                            Uri uri = Uri.parse(fragment.videoUrl);
                            fragment.videoView.setVisibility(View.VISIBLE);
                            fragment.videoImage.setVisibility(View.VISIBLE);
                            fragment.youtubeFragment.getView().setVisibility(View.GONE);
                            App.getImageLoader().load(courseImage).into(fragment.videoImage, null);
                        } else if (fragment.contentType.equalsIgnoreCase("youtube")) {
                            fragment.coverImageContainer.setVisibility(View.VISIBLE);
                            fragment.videoView.setVisibility(View.GONE);
                            fragment.youtubeFragment.getView().setVisibility(View.GONE);
                            fragment.videoImage.setVisibility(View.VISIBLE);
                            App.getImageLoader().load(fragment.youtubeThumbUrl).into(fragment.videoImage, null);
                            fragment.videoLoadingProgress.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                // Parsing stops at the first failing field or element, and views already set keep
                // their new values.
                e.printStackTrace();
            }
        }
    }
}
