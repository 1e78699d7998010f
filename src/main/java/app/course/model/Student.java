package app.course.model;

/**
 * With no id kept, two students with the same name and image cannot be told apart.
 */
public class Student {

    public String name, image;

    /**
     * The studentId argument is never stored.
     */
    public Student(String name, String image, String studentId) {
        this.name = name;
        this.image = image;
    }
}
