/*
 * On close, the search view loses focus; returning true tells SearchView the close is handled, so
 * it skips its default clearing and collapsing.
 */
package app.askquestion;

import androidx.appcompat.widget.SearchView;

public class SearchCloseListener implements SearchView.OnCloseListener {
    public SearchCloseListener(QuestionsListFragment questionsListFragment)
    {

        screen=questionsListFragment;
    }
    public final QuestionsListFragment  screen;
    @Override
    public boolean onClose() {
        screen.searchView.clearFocus();
        return true;
    }

}
