/*
 * Watches a NestedScrollView and requests the next page when the bottom of its content comes
 * within visibleThreshold pixels of the viewport. loading stays true from a request until the
 * layout manager's item count grows, which blocks repeat requests while a page is in flight.
 */
package app.ui.scroll;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.ques_and_ans.QuestionDetailPage;

public abstract class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {

    public RecyclerView.LayoutManager layoutManager;
    public int currentPage = 0;
    public int startingPage = 0;
    public int previousTotalItemCount = 0;
    public boolean loading = true;
    // Distance in pixels from the bottom of the content at which the next page is loaded.
    public int visibleThreshold = 300;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        View view = v.getChildAt(v.getChildCount() - 1);

        // For example, a content bottom of 2000, a height of 800 and scrollY of 1000 give a diff
        // of 200, which is within the 300 threshold.
        int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
        int totalItemCount = layoutManager.getItemCount();
        // A shrinking count means the list was reset, so paging restarts at startingPage. An empty
        // list keeps loading set until its first page arrives.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPage;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        
        // Requires this listener to be a QuestionDetailPage.AnswersScrollListener. It
        // pre-increments that page's pageNo and passes the new value to loadAnswers.
        if (!loading && diff <= visibleThreshold) {
            // End has been reached
            currentPage++;
            // Load the next page of answers on the owning question page
            ((QuestionDetailPage.AnswersScrollListener)this).detailPage.loadAnswers((++((QuestionDetailPage.AnswersScrollListener)this).detailPage.pageNo));
            loading = true;
        }
    }
}
