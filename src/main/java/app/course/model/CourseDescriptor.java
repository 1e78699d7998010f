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
    public CourseDescriptor(String userId, String author, String imageUrl, String thumbnail, String title, String price, String date, String status) {
        this.userId = userId;
        this.author = author;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.title = title;
        this.price = price;
        this.date = date;
        this.status = status;
    }

    /**
     * The same as the eight-argument form, with the lecture label (duration) and lecture order also set.
     */
    public CourseDescriptor(String userId, String author, String imageUrl, String thumbnail, String title, String price, String date, String status, String duration, String lectureOrder) {
        this.userId = userId;
        this.author = author;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.lectureOrder = lectureOrder;
        this.title = title;
        this.price = price;
        this.date = date;
        this.status = status;
        this.duration = duration;
    }
}
