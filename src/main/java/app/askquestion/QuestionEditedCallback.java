package app.askquestion;

/**
 * Told after a question was edited, so the lists that show it can reload.
 */
public interface QuestionEditedCallback {
    /**
     * Takes no arguments, so implementers fetch the changed data themselves.
     */
    void onQuestionEdited();
}
