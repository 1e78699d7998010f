/*
 * Handles a pull-to-refresh gesture by posting a task to the refresh layout. The task empties the
 * static questions list, resets page to 0 and fetches page 0, and the request's callbacks stop the
 * spinner.
 */
package app.askquestion;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class QuestionsRefreshHandler implements
		SwipeRefreshLayout.OnRefreshListener {

	public final QuestionsListFragment fragment;

	public QuestionsRefreshHandler(QuestionsListFragment fragment) {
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

				QuestionsListFragment.questions.clear();
				QuestionsListFragment.adapter.notifyDataSetChanged();
				fragment.page = 0;
				fragment.fetchQuestions(0);
			}

		});
	}

}
