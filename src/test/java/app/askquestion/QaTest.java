/*
 * Gives every question-and-answer test a fresh server, cleared static lists and a user id stored
 * in the session preferences. It also supplies helpers that open the tabs, find each tab's
 * fragment, tap rows to start the detail page, and read JSON straight from the server. The app
 * keeps its lists in static fields and finishes its network calls off the main thread. For that
 * reason checks go through waitFor, which alternates idling the main looper with short real sleeps
 * until a condition holds.
 */
package app.askquestion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.misc.ApiConfig;
import com.fenleto.KB.StartApp;
import com.fenleto.KB.ques_and_ans.QuestionDetailPage;
import com.fenleto.KB.App;
import platform.PlatformServer;

/** Shared set-up of the questions-and-answers tests: the stand-in server, a session, waiting. */
public abstract class QaTest {

    /**
     * The current test's server, kept so tests can change its stored state directly.
     */
    PlatformServer server;

    @Before
    public void startServer() {
        server = StartApp.freshServer();
        // The lists are static, so they are nulled before each test. Otherwise rows left by an
        // earlier test could satisfy the waits at once.
        AllQuestionsFragment.results = null;
        QuestionsListFragment.questions = null;
    }

    static void signIn(String userId) {
        // commit() writes synchronously, so the id is stored before any screen reads it.
        App.getSession().getPreferences().edit().putString("user_id", userId).commit();
    }

    /** Idles the main looper while the stand-in answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 700 rounds, each idling the looper for 50 ms of simulated time and then sleeping
        // 30 ms of real time. That gives about 21 seconds of sleep before it fails.
        for (int i = 0; i < 700; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("condition not met");
    }

    static QuestionsHost openTabs() throws InterruptedException {
        QuestionsHost host = Robolectric.buildActivity(QuestionsHost.class).setup().get();
        // The tabs count as ready once the first page of five questions has loaded.
        waitFor(() -> AllQuestionsFragment.results != null && AllQuestionsFragment.results.size() == 5);
        return host;
    }

    /** The text of the view with that id in the row at the position of the list. */
    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    static AllQuestionsFragment allTab(QuestionsHost host) {
        // Both lists are child fragments of the tabs fragment tagged "Ques": index 0 is all
        // questions, index 1 is my questions.
        return (AllQuestionsFragment) host.getSupportFragmentManager().findFragmentByTag("Ques")
                .getChildFragmentManager().getFragments().get(0);
    }

    static QuestionsListFragment myTab(QuestionsHost host) {
        return (QuestionsListFragment) host.getSupportFragmentManager().findFragmentByTag("Ques")
                .getChildFragmentManager().getFragments().get(1);
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Jumps to the last adapter position and idles once, so the list's scroll listener sees
        // the end and asks for the next page. The page arrives later, so callers still wait for
        // it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps the row of the list and opens the detail page with the Intent the row started. */
    static QuestionDetailPage openDetail(QuestionsHost host, RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row, so the list
        // is scrolled there and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row's click only records an Intent on the host. Building the activity from that
        // Intent gives the page the exact extras the row set.
        Intent intent = shadowOf(host).getNextStartedActivity();
        QuestionDetailPage page = Robolectric.buildActivity(QuestionDetailPage.class, intent).setup().get();
        // The page counts as loaded when the progress bar is hidden and a title is shown.
        waitFor(() -> page.progressBar.getVisibility() == View.GONE && page.questionTitleView.length() > 0);
        return page;
    }

    /**
     * Walks the view tree depth first and keeps the last snackbar text it finds, so with two
     * snackbars the later child wins. Returns null if there is none.
     */
    static String snackbarText(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            return ((TextView) view).getText().toString();
        String found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = snackbarText(((ViewGroup) view).getChildAt(i));
            if (text != null) found = text;
        }
        return found;
    }

    /** What the server now answers, asked as the app asks it. */
    static JSONObject fetch(String url) throws Exception {
        // A plain GET, read whole and parsed as UTF-8 JSON. Try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject questionOnServer(int id) throws Exception {
        // Returns the first object of the result array from the question view endpoint for that
        // id, queried with type=1 as the tests use it.
        return fetch(ApiConfig.questionViewUrl + "?question_id=" + id + "&type=1").getJSONArray("result").getJSONObject(0);
    }
}
