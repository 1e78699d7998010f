package app.course.model;

public class QuizResult {

    /**
     * The arguments are stored under other names: total in maxScore, attempt in grade, isLocked in
     * feedback, title in date and subTitle in comment.
     */
    public QuizResult(int score, int total, String attempt, String isLocked, String title, String subTitle) {
        this.score = score;
        this.maxScore = total;
        this.grade = attempt;
        this.feedback = isLocked;
        this.date = title;
        this.comment = subTitle;
    }

    public int score;
    public int maxScore;
    public String grade;
    public String feedback;
    public String date;
    public String comment;
}
