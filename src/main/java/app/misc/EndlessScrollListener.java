package app.misc;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a RecyclerView list once the last rows come into view. Pages count
 * from 0; the first call asks for page 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The layout manager that supplies the visible positions and item count on every scroll.
     */
    public LinearLayoutManager layoutManager;
    public int visibleThreshold = 5;
    public int currentPage = 0;
    public int previousTotalItemCount = 0;
    public boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // A shrinking count means the list was cleared and is loading again from page 0.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // Once the count grows past the last recorded count, the requested page has arrived and
        // another may be asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Loads when the last visible row is within visibleThreshold rows of the end. For example,
        // row 16 of 20 with threshold 5 gives 16 + 5 > 20.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Stays true until the item count grows, so a burst of scroll events asks for one page
            // only.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
