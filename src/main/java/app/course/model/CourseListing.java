/*
 * Carries one course entry, built either from a JSON object through fromJson or by one of several
 * constructors, each of which fills a different subset of the public string fields. fromJson maps
 * snake_case keys and leaves absent keys as "", while the constructors leave unset fields null.
 * The getters return "" for null, so callers that read through them never see null. category,
 * noteId, description, noteText, isSubscribed and featured have no getter and must be null-checked
 * when read directly.
 */
package app.course.model;

import org.json.JSONObject;

public class CourseListing {
    public String category;
    public String name;
    public String image;
    public String rating;
    public String noteId;
    public String description;
    public String price;
    public String author;
    /**
     * isSubscribed and isWishlist are text flags: toCourseListing in RecommendedCourse fills them
     * with "1" or "0", while fromJson copies whatever text the JSON holds.
     */
    public String isSubscribed;
    public String isWishlist;
    public String courseId;
    public String shareUrl;
    public String noteText;


    /**
     * Leaves every field null; fromJson starts from this before filling fields.
     */
    public CourseListing() {
    }

    /**
     * Sets only noteId and noteText. Every getter below then returns "" for the other fields.
     */
    public CourseListing(String noteId, String noteText) {
        this.noteId = noteId;
        this.noteText = noteText;
    }

    /**
     * All ten parameters are strings, so the order must be kept by hand: swapping price and image
     * compiles but stores the URL as the price. completion and featured stay null here.
     */
    public CourseListing(String mCourseName,
                         String mAuthor,
                         String mCoursePriceText,
                         String mCourseImageURL,
                         String mCourseId,
                         String mCourseRating,
                         String mIsSubscribed,
                         String mIsWishlist,
                         String mShareURL,
                         String mDescription
    ) {
        name = mCourseName;
        author = mAuthor;
        price = mCoursePriceText;
        image = mCourseImageURL;
        courseId = mCourseId;
        rating = mCourseRating;
        isSubscribed = mIsSubscribed;
        isWishlist = mIsWishlist;
        shareUrl = mShareURL;
        description = mDescription;
    }

    /**
     * frameoUrl is never stored.
     */
    public CourseListing(
            String mCourseName,
            String mAuthor,
            String mCompletion,
            String mCourseImageURL,
            String mCourseId,
            String mIsWishlist,
            String mShareURL,
            String mRating,
            String mDescription,
            String mFeatured,
            String frameoUrl) {
        name = mCourseName;
        author = mAuthor;
        // The third argument fills completion, where the ten-argument form puts price, so price
        // and isSubscribed stay null.
        completion = mCompletion;
        image = mCourseImageURL;
        courseId = mCourseId;
        isWishlist = mIsWishlist;
        shareUrl = mShareURL;
        rating = mRating;
        description = mDescription;
        featured = mFeatured;
    }

    public String completion;
    public String featured;

    /**
     * Each missing key becomes "" rather than null, so a sparse object still gives an instance
     * with no null fields from JSON. noteId, description, noteText, completion and featured are not
     * read and stay null.
     */
    public static CourseListing fromJson(JSONObject jsonObject) {
        CourseListing courseListing = new CourseListing();
        try {
            courseListing.courseId = jsonObject.optString("course_id", "");
            courseListing.category = jsonObject.optString("category", "");
            courseListing.name = jsonObject.optString("course_name", "");
            courseListing.image = jsonObject.optString("course_image", "");
            courseListing.rating = jsonObject.optString("rating", "");
            courseListing.price = jsonObject.optString("price", "");
            courseListing.author = jsonObject.optString("author", "");
            courseListing.isSubscribed = jsonObject.optString("is_subscribed", "");
            courseListing.isWishlist = jsonObject.optString("is_wishlist", "");
            courseListing.shareUrl = jsonObject.optString("share_url", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseListing;
    }

    public String getAuthor() {
        return null == author ? "" : author;
    }

    public String getCourseId() {
        return null == courseId ? "" : courseId;
    }

    public String getImage() {
        return null==image ? "" : image;
    }

    public String getName() {
        return null == name ? "" : name;
    }

    public String getWishlisted() {
        return null == isWishlist ? "" : isWishlist;
    }

    public String getCompletion() {
        return null == completion ? "" : completion;
    }

    public String getPrice() {
        return null==price?"":price;
    }

    public String getRating() {
        return null== rating?"" : rating;
    }

    public String getShareUrl() {
        return null == shareUrl ? "" : shareUrl;
    }

}
