/*
 * Parses course entries from JSON, either one object or an array, into public fields, then turns
 * each into a CourseListing or an Intent that opens a course detail screen. fromJson fills
 * defaults for absent keys, and the getters add a second layer of defaults for fields left null,
 * such as "url-not-found" for image and "0.0" for price. toCourseListing and createIntent read
 * through those getters, so the values they pass on are never null. The subscribed flag picks
 * which detail activity the intent targets.
 */
package app.course.model;

import android.content.Context;
import android.content.Intent;

import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedCourse {

    public String ownerId;
    public String id;
    public String image;
    public String name;
    public String description;
    public String goal;
    public String requirement;
    public String audience;
    /**
     * A non-numeric "rating_count" value makes optInt return the 0 default.
     */
    public int ratingCount;
    public String shareUrl;
    public String price;
    public String author;
    public String category;
    public boolean subscribed;
    public boolean wishListed;

    /**
     * Missing keys become "", 0 or false. requirement is never read and stays null. ratingCount holds
     * the "rating_count" value, not an average.
     */
    public static final RecommendedCourse fromJson(JSONObject jsonObject) {
        RecommendedCourse recommendedCourse = new RecommendedCourse();
        try {
            recommendedCourse.ownerId = jsonObject.optString("c_user_id", "");
            recommendedCourse.id = jsonObject.optString("course_id", "");
            recommendedCourse.image = jsonObject.optString("course_image", "");
            recommendedCourse.name = jsonObject.optString("course_name", "");
            recommendedCourse.description = jsonObject.optString("description", "");
            recommendedCourse.goal = jsonObject.optString("course_goal", "");
            recommendedCourse.audience = jsonObject.optString("int_audience", "");
            recommendedCourse.ratingCount = jsonObject.optInt("rating_count", 0);
            recommendedCourse.shareUrl = jsonObject.optString("share_url", "");
            recommendedCourse.price = jsonObject.optString("price", "");
            recommendedCourse.author = jsonObject.optString("author", "");
            // optBoolean accepts a boolean or the text "true" or "false"; any other value, such as
            // the number 1, falls back to false.
            recommendedCourse.subscribed = jsonObject.optBoolean("is_subscribed", false);
            recommendedCourse.wishListed = jsonObject.optBoolean("is_wishlist", false);
            recommendedCourse.category = jsonObject.optString("category", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendedCourse;
    }

    /**
     * Leaves out category, and prints null for requirement, which fromJson never sets.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RecommendedCourse{");
        sb.append("ownerId='").append(ownerId).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", image='").append(image).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", goal='").append(goal).append('\'');
        sb.append(", requirement='").append(requirement).append('\'');
        sb.append(", audience='").append(audience).append('\'');
        sb.append(", ratingCount=").append(ratingCount);
        sb.append(", shareUrl='").append(shareUrl).append('\'');
        sb.append(", price='").append(price).append('\'');
        sb.append(", author='").append(author).append('\'');
        sb.append(", subscribed=").append(subscribed);
        sb.append(", wishListed=").append(wishListed);
        sb.append('}');
        return sb.toString();
    }

    public String getAuthor() {
        return null == author ? "" : author;
    }

    public String getId() {
        return null == id ? "" : id;
    }

    /**
     * This "url-not-found" placeholder, not "", is what createIntent and toCourseListing pass on
     * when image is null.
     */
    public String getImage() {
        return null == image ? "url-not-found" : image;
    }

    public String getName() {
        return null == name ? "" : name;
    }

    /**
     * A null price reads as "0.0", so toCourseListing and the not-enrolled intent pass that text
     * rather than "".
     */
    public String getPrice() {
        return null == price? "0.0": price;
    }

    public String getShareUrl() {
        return null == shareUrl ? "" : shareUrl;
    }

    /**
     * The booleans become "1" or "0" strings to fit the string flags in CourseListing. description
     * goes into description.
     */
    public CourseListing toCourseListing() {
        // ratingCount goes into the slot that the ten-argument constructor stores as rating, so
        // the listing's rating holds the count; for example, 12 becomes "12".
        return new CourseListing(
                this.getName(),
                this.getAuthor(),
                this.getPrice(),
                this.getImage(),
                this.getId(),
                String.valueOf(this.ratingCount),
                subscribed ? "1" : "0",
                wishListed ? "1" : "0",
                (null==shareUrl ? "": shareUrl),
                description==null?"":description
        );
    }

    /**
     * A null array, or an element that is not an object, throws inside the loop and ends it. The
     * list then holds only the entries parsed before that point, and for a null array it is empty.
     */
    public static final ArrayList<RecommendedCourse> fromJsonArray(JSONArray jsonArray) {
        ArrayList<RecommendedCourse> recommendedCourses = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                recommendedCourses.add(fromJson(jsonArray.getJSONObject(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendedCourses;
    }

    /**
     * Both branches put the same six extras under the same keys; only the not-enrolled branch adds
     * price and a fixed "trending" page_course value. is_wishlisted is sent as "1" or "0" text,
     * not as a boolean.
     */
    public Intent createIntent(Context context) {
        Intent intent;
        if (subscribed) {
            // 1. enrolled
            intent = new Intent(context, EnrolledCourseDetailActivity.class);
            intent.putExtra("course_id", getId());
            intent.putExtra("is_wishlisted", wishListed ? "1" : "0");
            intent.putExtra("course_name", getName());
            intent.putExtra("course_author", getAuthor());
            intent.putExtra("course_image", getImage());
            intent.putExtra("share_url", getShareUrl());

        } else {
            // 2. Not-enrolled
            intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("course_id", getId());
            intent.putExtra("is_wishlisted", wishListed ? "1" : "0");
            intent.putExtra("course_name", getName());
            intent.putExtra("course_author", getAuthor());
            intent.putExtra("course_image", getImage());
            intent.putExtra("share_url", getShareUrl());
            intent.putExtra("price", getPrice());
            intent.putExtra("page_course", "trending");
        }
        return intent;
    }
}
