package app.course.model;

public class LessonItem {
    public int index;
    public String subtitle;
    public String title;
    public String url;
    public String icon;
    public String summary;
    public String content;

    /**
     * The icon parameter comes before url, while the fields are declared in the other order.
     */
    public LessonItem(int index, String subtitle, String title, String icon, String url, String summary) {
        this.title = title;
        this.subtitle = subtitle;
        this.index = index;
        this.url = url;
        this.icon = icon;
        this.summary = summary;
    }

    /**
     * This form sets only content. index stays 0 and all other fields stay null.
     */
    public LessonItem(String content) {
         this.content = content;
    }
}
