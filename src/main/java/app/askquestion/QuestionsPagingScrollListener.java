package app.askquestion;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of questions once the last item comes into view.
 */
public class QuestionsPagingScrollListener extends
		RecyclerView.OnScrollListener {

	public final QuestionsListFragment fragment;
	public final LinearLayoutManager layoutManager;

	public QuestionsPagingScrollListener(QuestionsListFragment fragment,
			LinearLayoutManager layoutManager) {
		this.fragment = fragment;
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView
				.getLayoutManager()).findFirstVisibleItemPosition();

		// Fires when visible count plus first visible position reaches the total while no page is
		// loading (its progress bar is shown from the request until its answer).
		if (fragment.progressBar.getVisibility() != View.VISIBLE && layoutManager.getChildCount()
				+ firstVisibleItemPosition >= layoutManager.getItemCount()) {

			// End has been reached so load next page
			fragment.page += 1;
			fragment.fetchQuestions(fragment.page);
		}

	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		
	}

}
