/*
 * Walks the app from a cold start through each main area. Each tap must start the expected screen,
 * and that screen must load its data. After a fresh server and a sign-in through StartApp, the
 * test builds the launcher and the home screen. It then follows the course grid, an enrolled
 * course's lectures and quiz, both drawer entries and the settings menu in turn. Its own await and
 * open helpers idle the main looper and build each activity from the Intent the app recorded, so
 * every screen gets the extras the app set.
 */
package com.fenleto.KB;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.HomeActivity;
import com.fenleto.KB.activity.Launcher_Screen;
import com.fenleto.KB.activity.LectureDetailActivity;
import com.fenleto.KB.activity.QuizActivity;
import com.fenleto.KB.activity.ViewProfileActivity;
import com.fenleto.KB.business_package.User_Detail_Activity;
import com.fenleto.KB.business_package.User_List_Activity;
import com.fenleto.KB.ques_and_ans.QuestionDetailPage;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.askquestion.AllQuestionsFragment;
import app.course.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @Before
    public void setUp() {
        StartApp.freshServer();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 50 ms looper idle and a 20 ms sleep, about 20 seconds of sleep
        // before it fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Clicks the view and starts the screen it opens, with the Intent the app built. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(View view, Class<T> expected) throws Exception {
        view.performClick();
        // A one-element array lets the lambda store the Intent it finds, since a captured local
        // cannot be reassigned.
        Intent[] next = new Intent[1];
        // The Intent is read from the application shadow, which records starts made through the
        // application context.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The target class is checked before the activity is built, so a wrong screen fails with a
        // clear assertion rather than a cast error.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return (T) Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    static View course(GridView grid, String title) {
        // Finds the course by title and returns the item_layout of a fresh row from getView. That
        // row is not the one on screen, but it carries the adapter's click handling.
        HomeFragment.CourseAdapter courses = (HomeFragment.CourseAdapter) grid.getAdapter();
        for (int i = 0; i < courses.getCount(); i++)
            if (courses.courses.get(i).title.equals(title)) return courses.getView(i, null, grid).findViewById(R.id.item_layout);
        // Fails with the title as message when no course in the grid matches.
        throw new AssertionError(title);
    }

    @Test
    public void everyAreaIsReachedFromAColdStart() throws Exception {
        StartApp.signIn("ann@example.com", "secret1");
        // The launcher is set up first; the home screen is then built with the Intent from
        // StartApp.settle.
        Robolectric.buildActivity(Launcher_Screen.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StartApp.settle(null)).setup().get();
        GridView grid = home.findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        // The catalogue: a course Ann has not joined opens its detail page.
        CourseDetailActivity detail = open(course(grid, "Start a Small Business"), CourseDetailActivity.class);
        // The catalogue course hands its id to the detail page as a string extra, "4" here.
        assertEquals("4", detail.getIntent().getStringExtra("course_id"));

        // An enrolled course, its lectures and its quiz.
        EnrolledCourseDetailActivity enrolled = open(course(grid, "Android Apps"), EnrolledCourseDetailActivity.class);
        ListView lectures = enrolled.findViewById(android.R.id.list);
        // All eight lecture rows must load; rows 5 and 7 then open a lecture and the quiz.
        await(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() == 8);
        open(lectures.getAdapter().getView(5, null, lectures).findViewById(R.id.item_layout), LectureDetailActivity.class);
        QuizActivity quiz = open(lectures.getAdapter().getView(7, null, lectures).findViewById(R.id.item_layout), QuizActivity.class);
        await(() -> quiz.questionList.getAdapter() != null && quiz.questionList.getAdapter().getCount() > 0);

        // Questions and answers, from the drawer.
        home.navigationDrawer.questionLayout.performClick();
        // The drawer entry adds the tabs fragment under the same "Ques" tag the question tests'
        // host uses.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("Ques") != null);
        AllQuestionsFragment all = (AllQuestionsFragment) home.getSupportFragmentManager().findFragmentByTag("Ques").getChildFragmentManager().getFragments().get(0);
        await(() -> all.recyclerView.findViewHolderForAdapterPosition(0) != null);
        QuestionDetailPage question = open(all.recyclerView.findViewHolderForAdapterPosition(0).itemView, QuestionDetailPage.class);
        await(() -> question.questionTitleView.length() > 0);

        // The business's users, from the drawer.
        User_List_Activity users = open(home.navigationDrawer.businessPackageLayout, User_List_Activity.class);
        await(() -> users.usersRecycler.findViewHolderForAdapterPosition(0) != null);
        User_Detail_Activity user = open(users.usersRecycler.findViewHolderForAdapterPosition(0).itemView, User_Detail_Activity.class);
        await(() -> user.userEmail.length() > 0);

        // The account screens, from the toolbar menu's settings entry.
        shadowOf(home).clickMenuItem(R.id.context_menu);
        // Clicking the menu item shows a dialog fragment, and the idle lets it appear before its
        // content view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = (ViewGroup) home.menuFragment.getDialog().findViewById(android.R.id.content);
        // The settings list is the first child of the dialog content, and its fourth child opens
        // the profile screen.
        ViewProfileActivity profile = open(((ViewGroup) menu.getChildAt(0)).getChildAt(3), ViewProfileActivity.class);
        // The profile has loaded once the email field shows the signed-in user's email.
        await(() -> profile.emailText.getText().toString().equals("ann@example.com"));
    }
}
