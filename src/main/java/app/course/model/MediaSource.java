package app.course.model;

import android.net.Uri;

public class MediaSource {

    public String title;
    public String url;
    public String path;


    /**
     * The Uri and freemium arguments are dropped. path stays null with this form.
     */
    public MediaSource(String title, String url, Uri uri, boolean freemium) {
        this.title = title;
        this.url = url;
    }

    /**
     * freemium is not stored by either constructor.
     */
    public MediaSource(String title, String url, String path, boolean freemium) {
        this.title = title;
        this.url = url;
        this.path = path;
    }
}
