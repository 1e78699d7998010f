package app.course.model;

public class LessonItem {
    public int index;
    public String name;
    public String duration;
    public String type;
    public String description;
    public String expanded;
    public String heading;

    /**
     * The description parameter comes before type, while the fields are declared in the other
     * order.
     */
    public LessonItem(int index, String name, String duration, String description, String type, String expanded) {
        this.duration = duration;
        this.name = name;
        this.index = index;
        this.type = type;
        this.description = description;
        this.expanded = expanded;
    }

    /**
     * This form sets only heading. index stays 0 and all other fields stay null.
     */
    public LessonItem(String heading) {
         this.heading = heading;
    }
}
