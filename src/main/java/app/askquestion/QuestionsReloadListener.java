package app.askquestion;

/**
 * Reloads the search results from page 0 after a question is posted; after an edit, where the
 * edited row was already replaced in place, it only redraws them.
 */
public class QuestionsReloadListener implements AskQuestionFragment.UploadListener, QuestionEditedCallback {

public final SearchResultsFragment fragment;
	
	public QuestionsReloadListener(SearchResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUploadSuccess() {
		// Reload questions
		SearchResultsFragment.results.clear();
		SearchResultsFragment.resultsAdapter.notifyDataSetChanged();
		fragment.fetchPage(0);
	}

	@Override
	public void onQuestionEdited() {
		SearchResultsFragment.resultsAdapter.notifyDataSetChanged();
	}

}
