package app.course.model;

public class NoteRecord {

    public String id;
    public String title;
    public String body;
    public String date;
    public String tag;

    /**
     * The fields are set directly from the arguments, in the same order.
     */
    public NoteRecord(String id, String title, String body, String date, String tag) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.tag = tag;
    }

}
