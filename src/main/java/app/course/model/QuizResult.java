package app.course.model;

public class QuizResult {

    public QuizResult(int score, int maxScore, String grade, String feedback, String date, String comment) {
        this.score = score;
        this.maxScore = maxScore;
        this.grade = grade;
        this.feedback = feedback;
        this.date = date;
        this.comment = comment;
    }

    public int score;
    public int maxScore;
    public String grade;
    public String feedback;
    public String date;
    public String comment;
}
