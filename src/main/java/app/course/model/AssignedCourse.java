/*
 * Holds one course assigned to a user: title, image, progress, assigned date and subtitle, all as
 * strings. The constructor sets them, and the image can also be read through getImage.
 */
package app.course.model;

public class AssignedCourse {

    /**
     * The courseId argument is never stored, so it is dropped after construction.
     */
    public AssignedCourse(String courseId, String courseTitle, String image, String progress, String assignedDate, String subTitle) {
        this.courseTitle = courseTitle;
        this.image = image;
        this.progress = progress;
        this.assignedDate = assignedDate;
        this.subTitle = subTitle;
    }

    public String courseTitle;
    public String image;
    public String progress;
    public String assignedDate;
    public String subTitle;


    public String getImage() {
        return image;
    }
}
