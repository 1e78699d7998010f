package app.course.model;

public class VideoTrack {
    public String id;
    public String title;
    public String url;
    public String duration;
    public String thumbnail;

    /**
     * All five values are stored unchanged. No argument is checked for null.
     */
    public VideoTrack(String id, String title, String url, String duration, String thumbnail) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
