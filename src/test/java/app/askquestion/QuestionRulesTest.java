/*
 * Checks what users may do. Signed out, a user sees one tab and a detail page they can only read.
 * Signed in, the ask form will not post until both a title and a category are given. Messages are
 * found by searching the window's view tree for the snackbar text.
 */
package app.askquestion;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenleto.KB.ques_and_ans.QuestionDetailPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.misc.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest extends QaTest {

    @Test
    public void signedOutUserOnlyReads() throws Exception {
        // With no signIn the session has no user id, so only the all-questions tab is built.
        QuestionsHost host = openTabs();
        assertEquals(1, QuestionsTabsFragment.pagerAdapter.getCount());
        // Row 3 is a question without answers, so the empty message shows. The add button and the
        // edit bar stay hidden for a visitor.
        QuestionDetailPage page = openDetail(host, allTab(host).recyclerView, 3);
        assertEquals("Learning German vocabulary", page.questionTitleView.getText().toString());
        assertEquals(View.GONE, page.addAnswerButton.getVisibility());
        assertEquals(View.GONE, page.updateLayout.getVisibility());
        assertEquals(View.VISIBLE, page.noAnswerView.getVisibility());
    }

    @Test
    public void formChecksTitleAndCategoryBeforePosting() throws Exception {
        // User id "3" starts with exactly one question of their own.
        signIn("3");
        QuestionsHost host = openTabs();
        waitFor(() -> QuestionsListFragment.questions.size() == 1);
        // The add button on My questions puts the form into the host under the tag AddQuestion.
        myTab(host).addButton.performClick();
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("AddQuestion") != null);
        AskQuestionFragment form = (AskQuestionFragment) host.getSupportFragmentManager().findFragmentByTag("AddQuestion");
        View screen = host.getWindow().getDecorView();

        // The title is checked first. Once a title is set, the missing category gives the next
        // message.
        form.submitButton.performClick();
        waitFor(() -> "Please enter the question title.".equals(snackbarText(screen)));
        form.questionEdit.setText("Is Comic Sans ever right?");
        form.submitButton.performClick();
        System.gc(); // the message waits for the one before it to leave; a collection must not lose it
        waitFor(() -> "Please choose a category.".equals(snackbarText(screen)));
        form.subCategoryText.performClick();
        // With no category chosen, tapping the sub-category field opens no picker, so its dialog
        // is still null.
        assertEquals(null, form.subCategoryDialog);

        // A category without sub-categories closes the picker with a message.
        form.categoryText.performClick();
        waitFor(() -> form.categoryAdapter != null);
        // Picks row 2 of the category list, which has no sub-categories. The picker closes with a
        // message, but the category stays chosen and is enough for the later post.
        form.categoryAdapter.getView(2, null, form.listView).performClick();
        waitFor(() -> "This category has no sub-categories.".equals(snackbarText(screen)));
        assertEquals(false, form.subCategoryDialog.isShowing());
        // Seven stored questions at five a page leave two on page_no=1, so the refused attempts
        // posted nothing.
        assertEquals(2, fetch(ApiConfig.questionsUrl + "?page_no=1&search_text=").getJSONObject("result").getJSONArray("result").length());

        form.submitButton.performClick();
        // With a title and a category set the post goes through. The form closes, and the new
        // question heads My questions, which grows from one to two.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("AddQuestion") == null);
        assertEquals("Languages", QuestionsListFragment.questions.get(0).category);
        assertEquals(2, QuestionsListFragment.questions.size());
    }
}
