package app.askquestion;

/**
 * Reloads the all questions tab from page 0 after a question is posted; after an edit, where the
 * edited row was already replaced in place, it only redraws them.
 */
public class QuestionsReloadListener implements AskQuestionFragment.UploadListener, QuestionEditedCallback {

public final AllQuestionsFragment fragment;
	
	public QuestionsReloadListener(AllQuestionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUploadSuccess() {
		// Reload questions
		AllQuestionsFragment.results.clear();
		AllQuestionsFragment.resultsAdapter.notifyDataSetChanged();
		fragment.fetchPage(0);
	}

	@Override
	public void onQuestionEdited() {
		AllQuestionsFragment.resultsAdapter.notifyDataSetChanged();
	}

}
