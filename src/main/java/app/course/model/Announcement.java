package app.course.model;

/**
 * isOwner and date are kept as the server's strings. Nothing here parses them, so callers compare
 * text.
 */
public class Announcement {
    public String userName;
    public String description;
    public String announcementId;
    public String userImage;
    public String isOwner;
    public String date;

    /**
     * The parameter order differs from the field order, so callers must pass userImage second and
     * description third.
     */
    public Announcement(String userName, String userImage, String description, String isOwner, String date, String announcementId) {
        this.userName = userName;
        this.userImage = userImage;
        this.description = description;
        this.isOwner = isOwner;
        this.date = date;
        this.announcementId = announcementId;
    }
}
