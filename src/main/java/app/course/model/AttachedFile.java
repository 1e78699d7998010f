package app.course.model;

import android.net.Uri;

/**
 * Which constructor was used decides whether downloadUrl is set. Readers must allow null when the
 * Uri form was used.
 */
public class AttachedFile {

    public String fileId;
    public String fileName;
    public String downloadUrl;


    /**
     * The Uri and freemium arguments are dropped. downloadUrl stays null with this form.
     */
    public AttachedFile(String fileId, String fileName, Uri uri, boolean freemium) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    /**
     * freemium is not stored by either constructor.
     */
    public AttachedFile(String fileId, String fileName, String downloadUrl, boolean freemium) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
    }
}
