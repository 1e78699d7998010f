/*
 * Groups a file, its URI, display name and MIME type.
 */
package app.course.model;

import android.net.Uri;

import java.io.File;

public class DownloadItem {

    public File file;
    public String mimeType;
    public String name;
    public Uri uri;

}
