/*
 * Drives the question detail screen under Robolectric against the test server. Each test signs a
 * user in, opens the question tabs through the shared helpers, taps a row to start the detail
 * activity, and then checks the shown fields, answer paging, posting, editing and deleting.
 * Failures are provoked by pointing one static ApiConfig URL at a nonexistent endpoint for a
 * single call and restoring it straight after, so only the request built in that window fails.
 * Effects on the server are confirmed by reading its JSON back through fetch and questionOnServer.
 */
package app.askquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.fenleto.KB.ques_and_ans.QuestionDetailPage;
import com.kbacademy.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.misc.ApiConfig;

/**
 * Runs on the Robolectric runner so activities, the main looper and shadows such as ShadowDialog
 * and ShadowToast work in a JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest extends QaTest {

    @Test
    public void detailShowsQuestionAnswersAndAttachments() throws Exception {
        // The tabs and detail page read the session when they are built, so the user id must be
        // stored before openTabs.
        signIn("2");
        QuestionsHost host = openTabs();
        AllQuestionsFragment all = allTab(host);
        // The tabs open with five rows. Scrolling to the end fetches the second page, and waiting
        // for seven results makes sure adapter position 6 exists before it is tapped.
        scrollToEnd(all.recyclerView);
        waitFor(() -> AllQuestionsFragment.results.size() == 7);
        // Position 6 is the last of the seven rows. The checks below treat it as question id 1, as
        // viewCount(1) and the answer URLs show.
        QuestionDetailPage page = openDetail(host, all.recyclerView, 6);

        assertEquals("How do Java generics work?", page.questionTitleView.getText().toString());
        assertEquals("Ann Lee", page.userNameView.getText().toString());
        assertEquals("Programming", page.subjectView.getText().toString());
        assertEquals("2 Answers", page.answerCountView.getText().toString());
        // The answer count label arrives with the question, but the answers list comes from a
        // separate request, so it is waited for rather than asserted at once.
        waitFor(() -> page.answers.size() == 2);
        // Answers are listed newest first, as the post in the next test shows by landing at index
        // 0.
        assertEquals("Thanks, and ? super T for writing.", page.answers.get(0).answerText);
        // Answers exist, so the empty message is hidden. A signed-in user gets the add button. The
        // edit and delete bar stays hidden because this question is not this user's; for user "1"
        // in editAndDeleteOwnQuestion it shows.
        assertEquals(View.GONE, page.noAnswerView.getVisibility());
        assertEquals(View.VISIBLE, page.addAnswerButton.getVisibility());
        assertEquals(View.GONE, page.updateLayout.getVisibility());
        waitFor(() -> page.files.size() == 2);
        // Opening the page counts as a view on the server, so question 1's view_count is expected
        // to reach 5 after this visit.
        waitFor(() -> viewCount(1) == 5);

        // A PDF opens in a viewer; an image is downloaded into the app's folder.
        page.filesList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The PDF row starts an ACTION_VIEW intent instead of downloading. Its URL is the base,
        // the question-files folder for id 2 and the file name with the space percent-encoded as
        // %20.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ApiConfig.BASE + "/question-files/2/generics%20notes.pdf", view.getDataString());
        // The image download needs external storage reported as mounted, so that is set before the
        // tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.filesList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Success shows only as the toast and a non-empty file under the QuestionsFile folder of
        // App.getStorageDir().
        waitFor(() -> "Saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(App.getStorageDir(), "QuestionsFile/wildcards.png").length() > 0);

        // With the server out of reach the page stops loading.
        String viewUrl = ApiConfig.questionViewUrl, answersUrl = ApiConfig.answersListUrl;
        // The broken URLs only need to be in place while setup() runs onCreate and starts the
        // loads. Restoring them on the next lines keeps the static fields right for the rest of
        // the run.
        ApiConfig.questionViewUrl = ApiConfig.answersListUrl = ApiConfig.API + "no_such_endpoint";
        QuestionDetailPage unreachable = Robolectric.buildActivity(QuestionDetailPage.class, page.getIntent()).setup().get();
        ApiConfig.questionViewUrl = viewUrl;
        ApiConfig.answersListUrl = answersUrl;
        // A failed load must still hide the progress bar and re-enable the scroll view, otherwise
        // this wait times out.
        waitFor(() -> unreachable.progressBar.getVisibility() == View.GONE && unreachable.scrollView.isEnabled());
    }

    @Test
    public void answersPageAsTheScreenScrolls() throws Exception {
        signIn("2");
        // Six answers are posted straight to the server for question 3 before the page opens, so
        // it starts with more answers than its first page holds.
        for (int i = 1; i <= 6; i++) answer(3, "Answer number " + i);
        QuestionsHost host = openTabs();
        QuestionDetailPage page = openDetail(host, allTab(host).recyclerView, 4);
        assertEquals("Serif or sans-serif for body text?", page.questionTitleView.getText().toString());
        // The first answers page holds five, so the sixth appears only after scrolling to the
        // bottom.
        waitFor(() -> page.answers.size() == 5);
        // A scroll far past the content clamps to the bottom, which is what triggers the next
        // page.
        page.scrollView.scrollTo(0, 100000);
        waitFor(() -> page.answers.size() == 6);
        // Newest first, so the first answer posted ends up last, at index 5.
        assertEquals("Answer number 1", page.answers.get(5).answerText);
        // A further scroll with nothing left to load must still end with the progress bar hidden.
        page.scrollView.scrollTo(0, 100000);
        waitFor(() -> page.progressBar.getVisibility() == View.GONE);

        // A posted answer reloads the first page; the rest page in again as the screen scrolls.
        page.addAnswerButton.performClick();
        // The add button opens a dialog; getLatestDialog returns it so its text can be filled in
        // and its send button pressed.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.your_answer)).setText("Answer number 7");
        reply.findViewById(R.id.reply_ques).performClick();
        // The list reloads from the first page after a post and may be briefly empty, hence the
        // isEmpty guard before get(0).
        waitFor(() -> !page.answers.isEmpty() && "Answer number 7".equals(page.answers.get(0).answerText));
        // Each round scrolls to the top and back to the bottom to fire the paging trigger again,
        // until the seventh answer has paged back in.
        waitFor(() -> {
            page.scrollView.scrollTo(0, 0);
            page.scrollView.scrollTo(0, 100000);
            return page.answers.size() == 7;
        });
    }

    @Test
    public void answerEditAndDeleteOwnAnswers() throws Exception {
        signIn("2");
        QuestionsHost host = openTabs();
        AllQuestionsFragment all = allTab(host);
        scrollToEnd(all.recyclerView);
        waitFor(() -> AllQuestionsFragment.results.size() == 7);
        QuestionDetailPage page = openDetail(host, all.recyclerView, 6);
        waitFor(() -> page.answers.size() == 2);

        page.addAnswerButton.performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.your_answer)).setText("Also see the PECS rule.");
        // A post that fails brings the dialog back with the answer, to send again.
        String upsertUrl = ApiConfig.upsertReplyUrl;
        // Only the first send uses the broken URL and fails. The URL is restored before the dialog
        // comes back, so the second click on the same dialog succeeds.
        ApiConfig.upsertReplyUrl = ApiConfig.API + "no_such_endpoint";
        reply.findViewById(R.id.reply_ques).performClick();
        ApiConfig.upsertReplyUrl = upsertUrl;
        // The dialog returns with the typed answer kept, which lets the second click resend it
        // unchanged.
        waitFor(reply::isShowing);
        reply.findViewById(R.id.reply_ques).performClick();
        // One successful post raises the count from two to three in three places: the detail
        // label, the cached row at results index 6, and answer_count on the server.
        waitFor(() -> page.answers.size() == 3);
        assertEquals("Also see the PECS rule.", page.answers.get(0).answerText);
        assertEquals("3 Answers", page.answerCountView.getText().toString());
        assertEquals(3, AllQuestionsFragment.results.get(6).answerCount);
        assertEquals(3, questionOnServer(1).getInt("answer_count"));

        // Only Bob's own answers offer edit and delete.
        RecyclerView rows = page.answerListView;
        // Row 0 is the new answer, which belongs to the signed-in user, so its edit and delete bar
        // shows. Row 1 is someone else's and hides it.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.update_question_lay).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.update_question_lay).getVisibility());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog reuses the answer dialog layout, prefilled with the answer's current
        // text.
        assertEquals("Also see the PECS rule.", ((TextView) edit.findViewById(R.id.your_answer)).getText().toString());
        ((EditText) edit.findViewById(R.id.your_answer)).setText("See the PECS rule.");
        edit.findViewById(R.id.reply_ques).performClick();
        waitFor(() -> page.answers.get(0).answerText.equals("See the PECS rule."));
        // Reads the first answers page for question 1 directly from the server, to confirm the
        // edit was saved and not only shown.
        assertEquals("See the PECS rule.", fetch(ApiConfig.answersListUrl + "?question_id=1&page_no=0")
                .getJSONArray("result").getJSONObject(0).getString("answer_text"));

        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();
        // Deleting one of three answers brings the list, the label, the cached row and the
        // server's answer_count back to two.
        waitFor(() -> page.answers.size() == 2);
        assertEquals("2 Answers", page.answerCountView.getText().toString());
        assertEquals(2, AllQuestionsFragment.results.get(6).answerCount);
        assertEquals(2, questionOnServer(1).getInt("answer_count"));
    }

    @Test
    public void editAndDeleteOwnQuestion() throws Exception {
        // User id "1" is the author of question 1, so this time the edit and delete bar is shown.
        signIn("1");
        QuestionsHost host = openTabs();
        // Opened from the All list beyond its first page, as editing must not reload that list.
        AllQuestionsFragment all = allTab(host);
        scrollToEnd(all.recyclerView);
        waitFor(() -> AllQuestionsFragment.results.size() == 7);
        QuestionDetailPage page = openDetail(host, all.recyclerView, 6);
        assertEquals(View.VISIBLE, page.updateLayout.getVisibility());

        page.editButton.performClick();
        // Edit puts the ask-question form into the page's container_body. The test waits until the
        // fragment manager finds it there.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container_body) != null);
        AskQuestionFragment form = (AskQuestionFragment) page.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The form is prefilled from the question, including its two attached files and the
        // sub-category's name and id.
        waitFor(() -> form.files.size() == 2);
        assertEquals("How do Java generics work?", form.questionEdit.getText().toString());
        assertEquals("Java", form.subCategoryText.getText().toString());
        assertEquals(11, form.subCategoryId);
        form.questionEdit.setText("How do Java wildcards work?");
        form.submitButton.performClick();
        // Submitting removes the form and retitles the page. The change is patched into
        // results.get(6); reloading the list would drop it back to five rows, and index 6 would
        // not exist.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container_body) == null);
        waitFor(() -> page.questionTitleView.getText().toString().equals("How do Java wildcards work?"));
        assertEquals("How do Java wildcards work?", AllQuestionsFragment.results.get(6).title);
        // Changing only the title keeps both files on the server.
        assertEquals(2, questionOnServer(1).getJSONArray("files").length());

        // A delete that fails leaves the page usable.
        String removeUrl = ApiConfig.removeQuestionsUrl;
        // Only the first delete click uses the broken URL. Restoring it before the wait lets the
        // second click reach the server.
        ApiConfig.removeQuestionsUrl = ApiConfig.API + "no_such_endpoint";
        page.deleteButton.performClick();
        ApiConfig.removeQuestionsUrl = removeUrl;
        waitFor(() -> page.progressBar.getVisibility() == View.GONE && page.scrollView.isEnabled());
        // A failed delete must leave the activity open, so the retry can be made on the same page.
        assertFalse(page.isFinishing());
        page.deleteButton.performClick();
        waitFor(page::isFinishing);
        // A successful delete finishes the page and takes the row out of the shared results, from
        // seven down to six. The server then reports status false for that id.
        assertEquals(6, AllQuestionsFragment.results.size());
        assertFalse(fetch(ApiConfig.questionViewUrl + "?question_id=1&type=1").getBoolean("status"));
    }

    /**
     * Lets a BooleanSupplier lambda, which cannot throw checked exceptions, read the count. Any
     * failure is rethrown as AssertionError so the test stops.
     */
    static int viewCount(int questionId) {
        try {
            return questionOnServer(questionId).getInt("view_count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts an answer as the signed-in user would, straight to the server. */
    static void answer(int questionId, String text) throws Exception {
        // Sends a form-encoded POST with the text URL-encoded as UTF-8, so spaces and symbols
        // survive. The user_id is fixed at 2.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(ApiConfig.upsertReplyUrl).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        post.getOutputStream().write(("user_id=2&question_id=" + questionId + "&reply_text=" + java.net.URLEncoder.encode(text, "UTF-8")).getBytes());
        // Reading the response is what sends the request and waits for the reply, which must carry
        // status true.
        assertTrue(new org.json.JSONObject(new String(post.getInputStream().readAllBytes())).getBoolean("status"));
    }
}
