/*
 * Holds one reply's author name and image, its text, date and ids, all as strings.
 */
package app.course.model;

public class Reply {

    public String userName;
    public String userImage;
    public String text;
    public String date;
    public String replyId;
    public String userId;

    /**
     * Leaves userId null; the six-argument form sets it after delegating here.
     */
    public Reply(String userName, String userImage, String text, String date, String replyId) {
        this.userName = userName;
        this.userImage = userImage;
        this.text = text;
        this.date = date;
        this.replyId = replyId;
    }

    /** A reply: userId is the id of the user who wrote it. */
    public Reply(String userName, String userImage, String text, String date, String userId, String replyId) {
        // Delegates first, so the extra field is added on top of the same five assignments.
        this(userName, userImage, text, date, replyId);
        this.userId = userId;
    }

}
