package app.course.model;

public class CourseDescriptor {
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String thumbnail;
    public String duration;
    public String status;
    public String rating;
    public String author;
    public String price;
    public String type;
    public String name;
    public String level;


    /**
     * Sets only id, name and type. Every other field stays null.
     */
    public CourseDescriptor(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * level is assigned to itself here, so it stays null. duration is never set.
     */
    public CourseDescriptor(String title, String description, String imageUrl, String thumbnail, String author, String price, String rating, String status) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.author = author;
        this.price = price;
        this.rating = rating;
        this.status = status;
        this.level = level;
    }

    /**
     * The same as the eight-argument form, with level and duration also set.
     */
    public CourseDescriptor(String title, String description, String imageUrl, String thumbnail, String author, String price, String rating, String status, String level, String duration) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.author = author;
        this.price = price;
        this.rating = rating;
        this.status = status;
        this.level = level;
    }
}
