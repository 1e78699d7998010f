/*
 * Holds one forum question for display. id and answerCount are ints; the asker's name and image,
 * the title, description, category and creation date are strings.
 */
package app.course.model;

public class Question {
    public int id;
    public String userImage;
    public String userName;
    public String title;
    public String description;
    public String category;
    /**
     * Taken as given; nothing here keeps it in step with any list of answers.
     */
    public int answerCount;
    public String createdDate;


    /**
     * The userId and subCategory arguments are dropped.
     */
    public Question(int id, int userId, String userImage, String userName, String title, String description, String category, String subCategory, int answerCount, String createdDate) {
        this.id = id;
        this.userImage = userImage;
        this.userName = userName;
        this.title = title;
        this.description = description;
        this.category = category;
        this.answerCount = answerCount;
        this.createdDate = createdDate;
    }
}
