/*
 * Applies a new search to the all questions list. Submitting text or clearing the field sets page
 * to 0, stores the filter in searchText, empties the shared results list and fetches page 0 when
 * online.
 */
package app.askquestion;

import androidx.appcompat.widget.SearchView;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.MiscUtils;
import app.misc.NetworkReceiver;

/**
 * Runs a search for the all questions tab, resetting to page 0 on submit or when the text is
 * cleared.
 */
public class AllQuestionsQueryListener implements SearchView.OnQueryTextListener {

	public final AllQuestionsFragment fragment;

	public AllQuestionsQueryListener(AllQuestionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		
		// Only a cleared field reloads here, which brings back the unfiltered list; typing text
		// searches nothing until it is submitted.
		if (newText.length() == 0) {
			
			fragment.page = 0;
			fragment.searchText = newText;
			
			AllQuestionsFragment.results.clear();
			AllQuestionsFragment.resultsAdapter.notifyDataSetChanged();
			
			if (NetworkReceiver.isOnline()) {
				
				fragment.fetchPage(fragment.page);
				
			} else {
				MiscUtils.showMessage(fragment.rootLayout, 
						App.getInstance().getResources().getString(R.string.err_no_internet));
			}
			
		}
		
		// Returning true marks the change as handled.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		
		fragment.page = 0;
		fragment.searchText = query;
		
		AllQuestionsFragment.results.clear();
		AllQuestionsFragment.resultsAdapter.notifyDataSetChanged();
		
		if (NetworkReceiver.isOnline()) {
			
			fragment.fetchPage(fragment.page);
			
		} else {
			MiscUtils.showMessage(fragment.rootLayout, 
					App.getInstance().getResources().getString(R.string.err_no_internet));
		}
		
		// Returning false lets the SearchView run its default submit action after the fetch has
		// started.
		return false;
	}

}
