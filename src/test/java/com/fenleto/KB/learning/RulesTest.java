/*
 * Checks what a student may not do. The announcements tab hides the add and edit controls. A
 * discussion without a chosen lecture and a reply without text are refused with snackbars and
 * never reach the server. A quiz keeps one answer per question, and each new quiz screen starts
 * with no answers. setUp signs in the student and waits until the eight curriculum rows of course
 * 1 are loaded.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.QuizActivity;
import com.fenleto.KB.activity.QuizResultsActivity;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.course.AnnouncementsFragment;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    PlatformServer server;
    EnrolledCourseDetailActivity course;

    @Before
    public void setUp() throws Exception {
        server = StartApp.freshServer();
        Learning.signIn("1", "Ann Lee");
        course = Learning.openCourse().get();
        Learning.await(() -> app.course.CourseSectionFragment.items.size() == 8);
    }

    @Test
    public void studentsGetNoAnnouncementControlsAndEmptyPostsAreRefused() throws Exception {
        // Tab index 2 is the announcements fragment, fetched through CourseTabsTest's helper.
        AnnouncementsFragment announcements = CourseTabsTest.tab(course, 2, AnnouncementsFragment.class);
        Learning.await(() -> announcements.sectionListView.getAdapter() != null);
        // Students see no add button, and row 0's edit control is invisible.
        assertEquals(View.GONE, announcements.addAnnouncementButton.getVisibility());
        assertEquals(View.INVISIBLE, announcements.sectionListView.getAdapter().getView(0, null, announcements.sectionListView).findViewById(R.id.edit).getVisibility());

        // A discussion needs a title, content and a lecture; a reply needs text.
        CourseTabsTest.tab(course, 1, app.course.EnrolledCourseDiscussionFragment.class);
        // The discussion list is a static field on the course screen, cast here to ListView.
        ListView discussions = (ListView) EnrolledCourseDetailActivity.discussionListView;
        Learning.await(() -> discussions.getAdapter() != null);
        course.findViewById(R.id.addDiscussion).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Lets pending main-looper work from opening the dialog finish before its fields are
        // filled.
        Learning.idle();
        ((EditText) add.findViewById(R.id.dis_title)).setText("No lecture");
        ((EditText) add.findViewById(R.id.dis_content)).setText("Which one?");
        // Title and content are set but no lecture is picked, so the post is refused.
        add.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.err_pls_enter_all));
        // Row 1's reply control opens the reply dialog, and its button is then pressed with no
        // text.
        discussions.getAdapter().getView(1, null, discussions).findViewById(R.id.reply).performClick();
        Dialog replies = ShadowDialog.getLatestDialog();
        replies.findViewById(R.id.reply_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.short_discussions));
        // The server still holds 2 discussions and 2 replies, so neither refused post was sent.
        assertEquals(2, server.state().getJSONArray("discussions").length());
        assertEquals(2, server.state().getJSONArray("replies").length());
    }

    @Test
    public void quizKeepsOneAnswerPerQuestionAndStartsEachQuizAfresh() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("course_id", "1").putExtra("adap_pos", 7).putExtra("lecture_id", "106").putExtra("section_id", "12");
        QuizActivity first = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        Learning.await(() -> first.questionList.getAdapter() != null);
        QuizTest.choose(first, 0, 0);
        QuizTest.choose(first, 1, 1);
        // Question 0 is chosen three times, and only the last pick, option 1, counts.
        QuizTest.choose(first, 0, 2);
        QuizTest.choose(first, 0, 1);
        first.submitView.performClick();
        Intent results = shadowOf(first).getNextStartedActivity();
        assertEquals("11,12,", results.getStringExtra("ques_code"));
        // Both final picks are option 1, so each is reported as answer 2.
        assertEquals("2,2,", results.getStringExtra("ans_code"));

        // A new screen started on the same intent must not inherit the first screen's answers.
        QuizActivity second = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        Learning.await(() -> second.questionList.getAdapter() != null);
        QuizTest.choose(second, 2, 0);
        second.submitView.performClick();
        results = shadowOf(second).getNextStartedActivity();
        // Only question 13 was answered here, so the first quiz's answers to 11 and 12 are gone.
        assertEquals("13,", results.getStringExtra("ques_code"));
        QuizResultsActivity score = Robolectric.buildActivity(QuizResultsActivity.class, results).setup().get();
        Learning.await(() -> score.resultText.getText().length() > 0);
        // The one answer given is wrong, and the two untouched questions count as skipped.
        assertEquals("Answered: 1\nRight: 0\nSkipped: 2\nQuestions: 3", score.resultText.getText().toString());
    }
}
