package app.course.model;

public class CourseCategory {

    /**
     * The detail argument is never stored, so it is dropped after construction.
     */
    public CourseCategory(String detail, String id, String title, String imageUrl, String author, String price) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.author = author;
        this.price = price;
    }

    public String id;
    public String title;
    public String imageUrl;
    public String author;
    public String price;


    public String getTitle() {
        return title;
    }
}
