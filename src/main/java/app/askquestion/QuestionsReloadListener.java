package app.askquestion;

/**
 * Reloads the search results from page 0 after a question is posted.
 */
public class QuestionsReloadListener implements AskQuestionFragment.UploadListener {

public final SearchResultsFragment fragment;
	
	public QuestionsReloadListener(SearchResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUploadSuccess() {
		// Reload questions
		SearchResultsFragment.results.clear();
		SearchResultsFragment.resultsAdapter.a_5.a();
		fragment.fetchPage(0);
	}

}
