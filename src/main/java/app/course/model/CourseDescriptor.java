package app.course.model;

public class CourseDescriptor {
    public String id;
    public String userId;
    public String author;
    public String imageUrl;
    public String thumbnail;
    public String duration;
    public String status;
    public String date;
    public String title;
    public String price;
    public String type;
    public String name;
    public String lectureOrder;


    /**
     * Sets only id, name and type. Every other field stays null.
     */
    public CourseDescriptor(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * duration and lectureOrder are never set.
     */
    public CourseDescriptor(String title, String description, String imageUrl, String thumbnail, String author, String price, String rating, String status) {
        this.userId = title;
        this.author = description;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.title = author;
        this.price = price;
        this.date = rating;
        this.status = status;
    }

    /**
     * The same as the eight-argument form, with the lecture label (duration) and lecture order also set.
     */
    public CourseDescriptor(String title, String description, String imageUrl, String thumbnail, String author, String price, String rating, String status, String level, String duration) {
        this.userId = title;
        this.author = description;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.lectureOrder = duration;
        this.title = author;
        this.price = price;
        this.date = rating;
        this.status = status;
        this.duration = level;
    }
}
