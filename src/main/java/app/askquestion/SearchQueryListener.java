/*
 * Restarts the fragment's question list with a new search text: the shared static list is emptied,
 * its adapter refreshed, and page 0 fetched again.
 */
package app.askquestion;

import androidx.appcompat.widget.SearchView;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public SearchQueryListener(QuestionsListFragment questionsListFragment)
    {

        screen=questionsListFragment;
    }
    public final QuestionsListFragment  screen;
    @Override
    public boolean onQueryTextChange(String newText) {
        // Only clearing the query reloads; typed characters wait for a submit.
        if(newText.length()==0) {
            screen.page=0;
            screen.searchText=newText;
            QuestionsListFragment.questions.clear();
            QuestionsListFragment.adapter.notifyDataSetChanged();
            screen.fetchQuestions(screen.page);

        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        screen.page=0;
        screen.searchText=query;
        QuestionsListFragment.questions.clear();
        QuestionsListFragment.adapter.notifyDataSetChanged();
        screen.fetchQuestions(screen.page);
        // False lets SearchView run its default submit action as well.
        return false;
    }
}
