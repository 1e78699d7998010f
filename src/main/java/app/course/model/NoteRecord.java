package app.course.model;

public class NoteRecord {

    public String id;
    public String title;
    public String body;
    public String date;
    public String tag;
    public String author;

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

    /** A reply: author is the id of the user who wrote it. */
    public NoteRecord(String id, String title, String body, String date, String author, String tag) {
        this(id, title, body, date, tag);
        this.author = author;
    }

}
