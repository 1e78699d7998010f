package app.course.model;

public class CourseCategory {

    /**
     * The slug argument is never stored, so only id, name and selected are kept.
     */
    public CourseCategory(String name, String id, String slug, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }


    public String id;
    public String name;
    public boolean selected;


}
