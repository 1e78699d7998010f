/*
 * Keeps every value as the text passed to the constructor, with the arguments in field order.
 * rating, price, isSubscribed and isWishlisted are neither parsed nor checked.
 */
package app.course.model;

/**
 * One course tile of the home screen's featured, latest and most-viewed lists.
 */
public class CourseItem {
    public String id;
    public String title;
    public String image;
    public String rating;
    public String price;
    public String author;
    public String isSubscribed;
    public String isWishlisted;
    public String shareUrl;

    public CourseItem(String id, String title, String image, String rating, String price, String author,
                      String isSubscribed, String isWishlisted, String shareUrl) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.rating = rating;
        this.price = price;
        this.author = author;
        this.isSubscribed = isSubscribed;
        this.isWishlisted = isWishlisted;
        this.shareUrl = shareUrl;
    }
}
