package app.course.model;

public class CourseBanner {
    public String id;
    public String imageUrl;
    public String rating;
    public String title;
    public String author;
    public String price;

    /**
     * The parameter order differs from the field order, so callers must pass title second and
     * imageUrl third.
     */
    public CourseBanner(String id, String title, String imageUrl, String author, String price, String rating) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.author = author;
        this.price = price;
        this.rating = rating;
    }
}
