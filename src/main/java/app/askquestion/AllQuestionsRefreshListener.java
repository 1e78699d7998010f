/*
 * Handles the swipe by posting a task to the refresh layout's queue. The task empties the static
 * results list, sets page to 0 and calls fetchPage(0), whose callbacks stop the spinner.
 */
package app.askquestion;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.MiscUtils;
import app.misc.NetworkReceiver;

/**
 * Pull-to-refresh for the all questions tab; reloads page 0 with the current search text.
 */
public class AllQuestionsRefreshListener implements
		SwipeRefreshLayout.OnRefreshListener {

	public final AllQuestionsFragment fragment;

	public AllQuestionsRefreshListener(AllQuestionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// Perform the refresh
		fragment.swipeRefresh.post(new Runnable() {

			@Override
			public void run() {

				fragment.swipeRefresh.setRefreshing(true);
				fragment.swipeRefresh.setRefreshing(true);

				AllQuestionsFragment.results.clear();
				AllQuestionsFragment.resultsAdapter.notifyDataSetChanged();

				fragment.page = 0;
				if (NetworkReceiver.isOnline()) {
					fragment.fetchPage(0);
				} else {
					// When offline no request is sent, so no callback will stop the spinner; it is
					// stopped here before the message is shown.
					fragment.swipeRefresh.setRefreshing(false);
					MiscUtils.showMessage(fragment.rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
				}
			}
		});
	}

}
