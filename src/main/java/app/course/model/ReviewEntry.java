package app.course.model;

public class ReviewEntry {

    /**
     * Only quality, happiness, rating, people and summary are stored, as title, author, rating,
     * date and summary. review and title are dropped.
     */
    public ReviewEntry(String review, String quality, String happiness, String rating, String title, String people, String summary) {
        this.title = quality;
        this.author = happiness;
        this.rating = rating;
        this.date = people;
        this.summary = summary;
    }

    public String title;
    public String rating;
    public String author;
    public String date;
    public String summary;

    public String getSummary() {
        return summary;
    }
}
