/*
 * Holds one business account user as five strings set by the constructor in field order; getImage
 * and getName return the fields' current values.
 */
package app.course.model;

public class BusinessUser {
    public String id;
    public String name;
    public String image;
    public String status;
    public String email;

    public BusinessUser(String id, String name, String image, String status, String email) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.status = status;
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
