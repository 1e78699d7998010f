/*
 * Runs quiz lecture 106 of course 1. Leaving it unanswered records status "0", and submitting with
 * nothing chosen is refused. A partial set of answers is submitted to QuizResultsActivity as
 * comma-terminated question and answer codes, and that screen shows the score. choose picks a
 * radio option on a freshly built question row, and a later pick on the same question replaces the
 * earlier one. A second test checks that a cancelled permission result and a pause-resume-pause
 * cycle leave no download receiver registered.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.QuizActivity;
import com.fenleto.KB.activity.QuizResultsActivity;
import com.kbacademy.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    QuizActivity openQuiz() throws Exception {
        // adap_pos 7 is the quiz's row in the curriculum, and section 12 holds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("course_id", "1").putExtra("adap_pos", 7).putExtra("lecture_id", "106").putExtra("section_id", "12");
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // The question list fills only after the server answers, so callers wait for its adapter.
        Learning.await(() -> quiz.questionList.getAdapter() != null);
        return quiz;
    }

    /** Picks option {@code option} (0-based) of question {@code row}. */
    static void choose(QuizActivity quiz, int row, int option) {
        ListView list = quiz.questionList;
        // Each call builds a new row view. Clicking a radio child records the choice in the quiz
        // itself, as the submitted codes show.
        View page = list.getAdapter().getView(row, null, list);
        ((ViewGroup) page.findViewById(R.id.mRadioGroup)).getChildAt(option).performClick();
    }

    @Test
    public void quizIsAnsweredSubmittedScoredOrLeftUnfinished() throws Exception {
        PlatformServer server = StartApp.freshServer();
        Learning.signIn("1", "Ann Lee");
        Learning.openCourse();
        // Opens the course first so that the curriculum items are loaded before the quiz screen
        // starts.
        Learning.await(() -> app.course.CourseSectionFragment.items.size() == 8);

        // Leaving the quiz marks it unfinished.
        openQuiz().onBackPressed();
        // Status "0" is the unfinished mark for lecture 106.
        Learning.await(() -> "0".equals(Learning.status(server, "1", "106")));

        QuizActivity quiz = openQuiz();
        assertEquals(3, quiz.questionList.getAdapter().getCount());
        // Builds the first question's row but chooses nothing, so the submit below is refused.
        quiz.questionList.getAdapter().getView(0, null, quiz.questionList);
        quiz.submitView.performClick();
        Learning.awaitSnackbar(quiz.getString(R.string.err_pls_attend_quiz));

        choose(quiz, 0, 0);
        choose(quiz, 1, 0);
        // Choosing again on question 0 replaces its answer with option 1, reported as answer 2,
        // while question 1 keeps option 0, reported as answer 1.
        choose(quiz, 0, 1);
        quiz.submitView.performClick();
        Intent results = shadowOf(quiz).getNextStartedActivity();
        // Only answered questions appear, ids 11 and 12, each followed by a comma; each answer
        // code is the option index plus one.
        assertEquals("11,12,", results.getStringExtra("ques_code"));
        assertEquals("2,1,", results.getStringExtra("ans_code"));
        // 3 questions minus 2 answered leaves 1 skipped.
        assertEquals(1, results.getIntExtra("skipped_count", -1));
        Learning.await(() -> "1".equals(Learning.status(server, "1", "106")));

        QuizResultsActivity screen = Robolectric.buildActivity(QuizResultsActivity.class, results).setup().get();
        Learning.await(() -> screen.resultText.getText().length() > 0);
        // Both answers match the key, so Right equals Answered.
        assertEquals("Answered: 2\nRight: 2\nSkipped: 1\nQuestions: 3", screen.resultText.getText().toString());
    }

    @Test
    public void cancelledPermissionAndPauseLeaveTheQuizScreenSound() throws Exception {
        StartApp.freshServer();
        Learning.signIn("1", "Ann Lee");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("course_id", "1").putExtra("adap_pos", 7).putExtra("lecture_id", "106").putExtra("section_id", "12");
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        QuizActivity quiz = controller.get();
        // A cancelled permission dialog answers with empty arrays.
        quiz.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Each pause lets go of the download receiver that the resume before it registered.
        controller.pause().resume().pause();
        // After the final pause, no registered receiver may be the quiz's downloadReceiver.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertNotSame(quiz.downloadReceiver, registered.broadcastReceiver);
    }
}
