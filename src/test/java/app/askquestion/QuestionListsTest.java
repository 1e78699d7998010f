/*
 * Checks the two question lists held by the tabs: first-page rows, paging on scroll, pull to
 * refresh, search, and how failed, overlapping or offline loads end. The private listeners of
 * SwipeRefreshLayout and RecyclerView are fetched by reflection, so refresh and scroll callbacks
 * can be fired directly. List contents are read from the static AllQuestionsFragment.results and
 * QuestionsListFragment.questions, whose sizes show how many pages have loaded.
 */
package app.askquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kbacademy.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.misc.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest extends QaTest {

    @Test
    public void tabsListBothListsWithPagingAndRefresh() throws Exception {
        signIn("1");
        QuestionsHost host = openTabs();
        // A signed-in user gets two tabs; signed out there is only one, as QuestionRulesTest
        // checks.
        assertEquals(2, QuestionsTabsFragment.pagerAdapter.getCount());
        assertEquals("My questions", QuestionsTabsFragment.pagerAdapter.getPageTitle(1));

        // All questions: newest first, five to a page; scrolling to the end brings the next page.
        AllQuestionsFragment all = allTab(host);
        // Row 0 of the first page is checked field by field, each read by view id through rowText.
        assertEquals("Decorators in Python", rowText(all.recyclerView, 0, R.id.qa_title));
        assertEquals("How do they take arguments?", rowText(all.recyclerView, 0, R.id.qa_description));
        assertEquals("Programming", rowText(all.recyclerView, 0, R.id.subject_title));
        assertEquals("0 Answers", rowText(all.recyclerView, 0, R.id.anser_count));
        assertEquals("Ann Lee", rowText(all.recyclerView, 0, R.id.user_name));
        assertEquals("2026-12-01", rowText(all.recyclerView, 0, R.id.time_update));
        scrollToEnd(all.recyclerView);
        waitFor(() -> AllQuestionsFragment.results.size() == 7);
        // Scrolling again after the second page arrives lays out row 6, so rowText can read it.
        scrollToEnd(all.recyclerView);
        assertEquals("2 Answers", rowText(all.recyclerView, 6, R.id.anser_count));

        // My questions: only Ann's three.
        waitFor(() -> QuestionsListFragment.questions != null && QuestionsListFragment.questions.size() == 3);
        assertEquals("Learning German vocabulary", QuestionsListFragment.questions.get(1).title);

        // Pull to refresh reloads the first page in place of the old rows.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(all.swipeRefresh)).onRefresh();
        waitFor(() -> !all.swipeRefresh.isRefreshing());
        // Refresh replaces the rows rather than appending to them, so the count falls from seven
        // back to five.
        waitFor(() -> AllQuestionsFragment.results.size() == 5);
        assertEquals(View.GONE, all.emptyText.getVisibility());
        // Both lists page again from the start after a refresh.
        scrollToEnd(all.recyclerView);
        // Reaching seven again shows paging restarted from the first page after the refresh.
        waitFor(() -> AllQuestionsFragment.results.size() == 7);
        // Ann asks three more; scrolling My questions brings only the one past its first page.
        QuestionsListFragment mine = myTab(host);
        // Appends three copies of the first stored question to the server state, with ids 8 to 10
        // and new titles. Every other field, including who asked it, is kept.
        JSONArray questions = server.state().getJSONArray("questions");
        for (int id = 8; id <= 10; id++)
            questions.put(new JSONObject(questions.getJSONObject(0).toString()).put("question_id", id).put("title", "Question " + id));
        // The list still holds the three from its first load. With five to a page, page two of the
        // six questions now stored holds only the sixth, so the list grows to four, not six.
        scrollToEnd(mine.questionsList);
        waitFor(() -> QuestionsListFragment.questions.size() == 4);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(mine.swipeRefresh)).onRefresh();
        // After the refresh the first page brings five. Scrolling to the last row in each wait
        // round fetches page two, which holds the sixth.
        waitFor(() -> {
            mine.questionsList.scrollToPosition(QuestionsListFragment.questions.size() - 1);
            return QuestionsListFragment.questions.size() == 6;
        });
    }

    @Test
    public void failedAndOverlappingLoadsLeaveTheListsSound() throws Exception {
        signIn("1");
        QuestionsHost host = openTabs();
        AllQuestionsFragment all = allTab(host);
        QuestionsListFragment mine = myTab(host);
        // Both lists must be loaded before the overlap and failure checks, or their spinners could
        // still be running from the first load.
        waitFor(() -> QuestionsListFragment.questions != null && QuestionsListFragment.questions.size() == 3);

        // Scrolling on at the end while the next page loads asks for it once.
        java.lang.reflect.Field scrollListeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        scrollListeners.setAccessible(true);
        // The list's first scroll listener is taken from the private mScrollListeners field, so
        // onScrolled can be fired a second time by hand.
        RecyclerView.OnScrollListener paging = ((java.util.List<RecyclerView.OnScrollListener>) scrollListeners.get(all.recyclerView)).get(0);
        synchronized (server) {
            scrollToEnd(all.recyclerView);
            paging.onScrolled(all.recyclerView, 0, 10);
        }
        waitFor(() -> AllQuestionsFragment.results.size() == 7);
        // Seven rows and page still 1 show the repeated scroll asked for page two only once, with
        // nothing appended twice.
        assertEquals(1, all.page);

        // A refresh that fails stops its spinners.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The finally block puts the URL back even if the wait throws.
        String questionsUrl = ApiConfig.questionsUrl;
        ApiConfig.questionsUrl = ApiConfig.API + "no_such_endpoint";
        try {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(all.swipeRefresh)).onRefresh();
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(mine.swipeRefresh)).onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            // For each list, both the pull spinner and the list's own progress bar must be off
            // after the failed refresh.
            waitFor(() -> !all.swipeRefresh.isRefreshing() && all.topProgressBar.getVisibility() == View.GONE
                    && !mine.swipeRefresh.isRefreshing() && mine.progressBar.getVisibility() == View.GONE);
        } finally {
            ApiConfig.questionsUrl = questionsUrl;
        }

        // Offline, a refresh says so and stops.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default network flag and the active network info are cleared, so the app sees
        // no connection.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(all.swipeRefresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // A single idle suffices here; the refresh is expected to stop at once without waiting on
        // the server.
        assertFalse(all.swipeRefresh.isRefreshing());
    }

    @Test
    public void searchFiltersEitherList() throws Exception {
        signIn("1");
        QuestionsHost host = openTabs();
        AllQuestionsFragment all = allTab(host);

        // Passing true submits the query, so the search runs straight away.
        all.searchView.setQuery("java", true);
        waitFor(() -> AllQuestionsFragment.results.size() == 3);
        assertEquals("What is a Java stream?", rowText(all.recyclerView, 0, R.id.qa_title));

        all.searchView.setQuery("no such words", true);
        waitFor(() -> all.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("No Questions found", all.emptyText.getText().toString());
        // A search with no match empties the results and shows the "No Questions found" text.
        assertEquals(0, AllQuestionsFragment.results.size());

        // Clearing the text brings back every question.
        all.searchView.setQuery("", false);
        waitFor(() -> AllQuestionsFragment.results.size() == 5);
        assertEquals(View.GONE, all.emptyText.getVisibility());

        // My questions search within the user's own questions.
        QuestionsListFragment mine = myTab(host);
        waitFor(() -> QuestionsListFragment.questions.size() == 3);
        // The same search on My questions looks only among the user's three questions.
        mine.searchView.setQuery("python", true);
        waitFor(() -> QuestionsListFragment.questions.size() == 1);
        assertEquals("Decorators in Python", QuestionsListFragment.questions.get(0).title);
    }
}
