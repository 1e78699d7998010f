package app.course.model;

public class CourseSection {

    public String id;
    public String title;
    public String imageUrl;
    public String category;
    public String price;
    public String author;

    /**
     * Leaves every field null. Readers of this object must handle null values.
     */
    public CourseSection() {
    }

    public CourseSection(String id, String title, String imageUrl, String category, String author, String price) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.category = category;
        this.price = price;
        this.author = author;
    }
}
