package app.course.model;

import java.util.ArrayList;

/**
 * One class serves two roles. A question holds its options list and id; an option holds its own
 * text, number and selected flag.
 */
public class QuizNode {
    public String questionText;
    public String optionText;
    public int optionNumber;
    public boolean selected;
    public int number;
    public int questionId;
    public ArrayList<QuizNode> options;


    /**
     * questionType is dropped. optionText and optionNumber stay unset.
     */
    public QuizNode(String questionText, int number, int questionId, boolean selected, String questionType, ArrayList<QuizNode> options) {

        this.questionText = questionText;
        this.number = number;
        this.questionId = questionId;
        this.selected = selected;
        this.options = options;
    }

    /**
     * This form leaves number, questionId and options unset, so options stays null.
     */
    public QuizNode(String optionText, int optionNumber, boolean selected, String questionText) {
        this.optionText = optionText;
        this.optionNumber = optionNumber;
        this.selected = selected;
        this.questionText = questionText;
    }
}
