package app.course.model;

public class ProgressRecord {
    public int id;
    public String title;
    public String imageUrl;
    public String author;
    public String price;
    public String status;
    public int count;
    public String code;


    /**
     * The category and date arguments are dropped.
     */
    public ProgressRecord(int id, int category, String title, String imageUrl, String author, String price, String status, String date, int count, String code) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.author = author;
        this.price = price;
        this.status = status;
        this.count = count;
        this.code = code;
    }
}
