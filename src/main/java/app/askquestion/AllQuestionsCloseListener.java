/*
 * Clears the search field's focus when the all questions search view is closed, and returns true
 * so the view keeps its text and stays expanded.
 */
package app.askquestion;

import androidx.appcompat.widget.SearchView;

public class AllQuestionsCloseListener implements SearchView.OnCloseListener {
	
	public final AllQuestionsFragment fragment;
	
	public AllQuestionsCloseListener(AllQuestionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onClose() {
		fragment.searchView.clearFocus();
		return true;
	}

}
