/*
 * Holds a course's id, title and image address, each set once by the constructor.
 */
package app.course.model;

public class Course {
    public String id;
    public String title;
    public String imageUrl;

    public Course(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
