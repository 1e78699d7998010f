package app.askquestion;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.MiscUtils;
import app.misc.NetworkReceiver;

/**
 * Loads the next page of all questions when the end of the list comes into view.
 */
public class AllQuestionsPagingScrollListener extends
		RecyclerView.OnScrollListener {

	public final AllQuestionsFragment fragment;
	public final LinearLayoutManager layoutManager;

	public AllQuestionsPagingScrollListener(AllQuestionsFragment fragment,
			LinearLayoutManager layoutManager) {
		this.fragment = fragment;
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// The first position comes from the recycler's manager and the counts from the stored one.
		// Both are the manager set in onCreateView. With 20 items loaded, 8 rows shown from
		// position 12 give 8 + 12 = 20, which counts as the end.
		int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView
				.getLayoutManager()).findFirstVisibleItemPosition();

		// True while the end is visible and no page is loading (the top bar shows while the first
		// page loads, the bottom bar while a later one does).
		if (fragment.topProgressBar.getVisibility() != View.VISIBLE && fragment.bottomProgressBar.getVisibility() != View.VISIBLE
				&& layoutManager.getChildCount()
				+ firstVisibleItemPosition >= layoutManager.getItemCount()) {

			// End has been reached so load next page
			fragment.page += 1;
			// page has already been advanced when this check runs.
			if (NetworkReceiver.isOnline()) {
				fragment.fetchPage(fragment.page);
			} else {
				MiscUtils.showMessage(fragment.rootLayout, 
						App.getInstance().getResources().getString(R.string.err_no_internet));
			}
		}

	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

	}

}
