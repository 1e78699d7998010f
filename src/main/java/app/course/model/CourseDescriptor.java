/*
 * Holds one record as plain public string fields, filled by one of three constructors that each
 * set a different subset: an id, name and order form, and two forms for a user's discussion entry
 * that differ only in the two lecture fields. Fields a constructor skips stay null, and the class
 * has no getters that substitute defaults, so readers must check for null themselves.
 */
package app.course.model;

public class CourseDescriptor {
    public String id;
    public String userId;
    public String userName;
    public String userImage;
    public String discussionId;
    public String lectureLabel;
    /**
     * replyCount, date and order are kept as text, so any counting or sorting by them needs the
     * values parsed first.
     */
    public String replyCount;
    public String date;
    public String title;
    public String comment;
    public String order;
    public String name;
    public String lectureOrder;


    /**
     * Sets only id, name and order. Every other field stays null.
     */
    public CourseDescriptor(String id, String name, String order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    /**
     * lectureLabel and lectureOrder are never set.
     */
    public CourseDescriptor(String userId, String userName, String userImage, String discussionId, String title, String comment, String date, String replyCount) {
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.discussionId = discussionId;
        this.title = title;
        this.comment = comment;
        this.date = date;
        this.replyCount = replyCount;
    }

    /**
     * The same as the eight-argument form, with lectureLabel and lectureOrder also set.
     */
    public CourseDescriptor(String userId, String userName, String userImage, String discussionId, String title, String comment, String date, String replyCount, String lectureLabel, String lectureOrder) {
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.discussionId = discussionId;
        this.lectureOrder = lectureOrder;
        this.title = title;
        this.comment = comment;
        this.date = date;
        this.replyCount = replyCount;
        this.lectureLabel = lectureLabel;
    }
}
