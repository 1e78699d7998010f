/*
 * Robolectric tests of the tabs and dialogs of the enrolled-course screen. They cover
 * announcements added, edited and deleted by the course owner, the enrolled-students list, and the
 * rate and report-abuse dialogs. Each test signs in through Learning, opens the course, switches
 * the ViewPager to a tab and looks its fragment up by type. It then clicks buttons in the latest
 * dialog and waits for snackbar texts or list counts. Outcomes are checked both on screen and in
 * the JSON state of the server created in setUp. A swapped ApiConfig URL is a static field, so it
 * is put back right after the click so that later requests use the real endpoint.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.kbacademy.android.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.course.AnnouncementsFragment;
import app.course.StudentsEnrolledFragment;
import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CourseTabsTest {

    /**
     * Read through state() to check what the app's requests stored.
     */
    PlatformServer server;

    @Before
    public void setUp() {
        server = StartApp.freshServer();
    }

    /**
     * The position only moves the pager. The fragment is then matched by class over every fragment
     * in the manager, so if two of that type are attached the first one found is returned. An
     * AssertionError means none is attached.
     */
    static <T extends Fragment> T tab(EnrolledCourseDetailActivity course, int position, Class<T> type) {
        ((ViewPager) course.findViewById(R.id.pager)).setCurrentItem(position);
        for (Fragment fragment : course.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        throw new AssertionError("no tab " + type);
    }

    static String text(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter build a fresh row on each call, so the text
        // reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void courseOwnerAddsEditsAndDeletesAnnouncements() throws Exception {
        Learning.signIn("2", "Bob Stone");
        EnrolledCourseDetailActivity course = Learning.openCourse().get();
        AnnouncementsFragment tab = tab(course, 2, AnnouncementsFragment.class);
        // The adapter is only set once the announcements have loaded, so this wait has to come
        // before the rows are read.
        Learning.await(() -> tab.sectionListView.getAdapter() != null);
        // The add button is visible to user "2", who is signed in here as the course owner.
        assertEquals(View.VISIBLE, tab.addAnnouncementButton.getVisibility());
        assertEquals("Welcome to the course", text(tab.sectionListView, 0, R.id.discussion_content));

        tab.addAnnouncementButton.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Posting with an empty title is refused with pls_add_announcement. The dialog stays open,
        // so the same dialog object is filled in and posted again below.
        add.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.pls_add_announcement));
        ((EditText) add.findViewById(R.id.dis_title)).setText("Exam on Friday");
        add.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.announcement_added));
        // The added announcement becomes row 1, after the one that was already there, taking the
        // count from 1 to 2.
        Learning.await(() -> tab.sectionListView.getAdapter().getCount() == 2);
        assertEquals("Exam on Friday", text(tab.sectionListView, 1, R.id.discussion_content));

        // The edit button of row 1 opens a new dialog already filled with that row's text, which
        // the next assertion checks.
        tab.sectionListView.getAdapter().getView(1, null, tab.sectionListView).findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Exam on Friday", ((EditText) edit.findViewById(R.id.dis_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.dis_title)).setText("Exam on Monday");
        edit.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.announcement_edited));
        // Index 1 of the stored array is the same announcement as list row 1.
        JSONArray stored = server.state().getJSONArray("announcements");
        assertEquals("Exam on Monday", stored.getJSONObject(1).getString("text"));

        // A delete that fails puts the row back from the server.
        String removeUrl = ApiConfig.removeAnnouncementUrl;
        // The URL is restored right after the click, so only this delete is pointed at the missing
        // endpoint and later requests use the real one.
        ApiConfig.removeAnnouncementUrl = ApiConfig.API + "no_such_endpoint";
        tab.sectionListView.getAdapter().getView(0, null, tab.sectionListView).findViewById(R.id.delete).performClick();
        ApiConfig.removeAnnouncementUrl = removeUrl;
        Learning.awaitSnackbar(course.getString(R.string.pls_try));
        // After the failed delete the list is back to 2 rows, which shows the removed row was
        // restored.
        Learning.await(() -> tab.sectionListView.getAdapter().getCount() == 2);

        // This deletes row 0, the original announcement, which leaves the edited one as the only
        // row, at index 0.
        tab.sectionListView.getAdapter().getView(0, null, tab.sectionListView).findViewById(R.id.delete).performClick();
        Learning.awaitSnackbar(course.getString(R.string.delete_success));
        assertEquals(1, server.state().getJSONArray("announcements").length());
        assertEquals("Exam on Monday", text(tab.sectionListView, 0, R.id.discussion_content));
    }

    @Test
    public void studentsTabListsTheEnrolledStudents() throws Exception {
        Learning.signIn("1", "Ann Lee");
        StudentsEnrolledFragment tab = tab(Learning.openCourse().get(), 3, StudentsEnrolledFragment.class);
        Learning.await(() -> tab.sectionListView.getAdapter() != null);
        // Exactly two students are expected. The second name contains non-ASCII letters, which
        // checks that they come through to the row unchanged.
        assertEquals(2, tab.sectionListView.getAdapter().getCount());
        assertEquals("Ann Lee", text(tab.sectionListView, 0, R.id.author_name));
        assertEquals("Zoë Müller", text(tab.sectionListView, 1, R.id.author_name));
    }

    @Test
    public void courseIsRatedAndAbuseReported() throws Exception {
        Learning.signIn("1", "Ann Lee");
        EnrolledCourseDetailActivity course = Learning.openCourse().get();
        course.findViewById(R.id.rate).performClick();
        // The dialog is not read straight after the click. The test waits until a dialog exists
        // and is showing, because the rating dialog may only appear after the click has been
        // handled.
        Learning.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog rate = ShadowDialog.getLatestDialog();
        // No rating exists yet, so the dialog's delete button is hidden.
        assertEquals(View.GONE, rate.findViewById(R.id.delete).getVisibility());
        rate.findViewById(R.id.post_btn).performClick();
        // Posting without a star rating is refused with err_pls_rate.
        Learning.awaitSnackbar(course.getString(R.string.err_pls_rate));
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rate.findViewById(R.id.review_text)).setText("Clear and short");
        rate.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.rating_saved));
        // The server stores the rating as the string "4", not as a number.
        assertEquals("4", server.state().getJSONArray("ratings").getJSONObject(0).getString("rating"));

        // The second time the dialog shows the rating, which can be changed or deleted.
        course.findViewById(R.id.rate).performClick();
        // Waiting for a dialog other than the first one proves that a new rating dialog was built
        // for the second click.
        Learning.await(() -> ShadowDialog.getLatestDialog() != rate);
        Dialog again = ShadowDialog.getLatestDialog();
        // A delta of 0f requires the restored rating to be exactly 4.
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals("Clear and short", ((EditText) again.findViewById(R.id.review_text)).getText().toString());
        again.findViewById(R.id.delete).performClick();
        Learning.awaitSnackbar(course.getString(R.string.rating_deleted));
        assertEquals(0, server.state().getJSONArray("ratings").length());

        course.findViewById(R.id.report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Posting the report with empty details is refused with err_report_details.
        report.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.err_report_details));
        ((EditText) report.findViewById(R.id.review_text)).setText("Spam links in lecture 3");
        report.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.report_sent));
        JSONArray reports = server.state().getJSONArray("abuse_reports");
        // The test never picks an issue type, so the stored type is whatever the dialog sends
        // without a choice being made.
        assertEquals("Inappropriate course content", reports.getJSONObject(0).getString("issue_type"));
        // contains rather than equals, so the stored details may carry more than the typed text.
        assertTrue(reports.getJSONObject(0).getString("details").contains("Spam links"));
    }
}
