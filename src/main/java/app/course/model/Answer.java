/*
 * Holds one answer to a question as plain public fields, each set once from the constructor
 * argument of the same name.
 */
package app.course.model;

public class Answer {

    public Answer(int answerId, int userId, String userImage, String userName, String answerText, String createdDate) {
        this.answerId = answerId;
        this.userId = userId;
        this.userImage = userImage;
        this.userName = userName;
        this.answerText = answerText;
        this.createdDate = createdDate;
    }

    public int answerId;
    public int userId;
    public String userImage;
    public String userName;
    public String answerText;
    public String createdDate;
}
