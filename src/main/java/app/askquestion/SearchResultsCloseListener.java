package app.askquestion;

import androidx.appcompat.widget.SearchView;

/**
 * Clears search focus when the search view is closed.
 */
public class SearchResultsCloseListener implements SearchView.OnCloseListener {
	
	public final SearchResultsFragment fragment;
	
	public SearchResultsCloseListener(SearchResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onClose() {
		fragment.searchView.clearFocus();
		// Returning true reports the close as handled here.
		return true;
	}

}
