/*
 * Drives the enrolled course screen under Robolectric. A signed-in student opens course 1, and the
 * test waits for the eight-row curriculum to load. It then checks section headers, lecture titles,
 * durations and status labels, and follows one lecture download through the section fragment's
 * DownloadManager request into its progress ring. Finally a second student, who has completed
 * every lecture, reopens the course and must see the certificate button. Shared steps come from
 * Learning, and static fields on the screen and on CourseSectionFragment are read directly.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import app.course.CourseSectionFragment;

@RunWith(RobolectricTestRunner.class)
public class EnrolledCourseTest {

    @Before
    public void setUp() {
        // The returned PlatformServer is not kept, because this test only reads what the screens
        // show.
        StartApp.freshServer();
    }

    @Test
    @Config(shadows = SnapshotDownloads.class)
    public void curriculumShowsSectionsLectureStatusAndCertificate() throws Exception {
        Learning.signIn("1", "Ann Lee");
        EnrolledCourseDetailActivity screen = Learning.openCourse().get();
        ListView list = screen.findViewById(android.R.id.list);
        // The list fills only after the server answers, so the test polls until all eight rows
        // exist before it builds any row view.
        Learning.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        assertEquals("SECTION 1 : Getting started", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textSeparator)).getText().toString());
        View welcome = list.getAdapter().getView(1, null, list);
        assertEquals("1: Welcome", ((TextView) welcome.findViewById(R.id.chap_title)).getText().toString());
        assertEquals("Video 2:00", ((TextView) welcome.findViewById(R.id.duration)).getText().toString());
        // RESTART marks a completed lecture, RESUME a started one and START a lecture with no
        // status. A lecture marked complete switches to RESTART once the list reloads.
        assertEquals("RESTART", ((TextView) welcome.findViewById(R.id.status)).getText().toString());
        assertEquals("RESUME", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.status)).getText().toString());
        assertEquals("START", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.status)).getText().toString());
        assertEquals("Quiz", ((TextView) list.getAdapter().getView(7, null, list).findViewById(R.id.duration)).getText().toString());
        // certificateButton is a static field, so it reflects the screen created last; this
        // student has not finished every lecture.
        assertEquals(View.INVISIBLE, EnrolledCourseDetailActivity.certificateButton.getVisibility());

        // The tapped lecture's row shows its download; the ring counts the bytes of a 30 MB file.
        View tour = list.getAdapter().getView(2, null, list);
        CourseSectionFragment section = (CourseSectionFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ProgressBar ring = welcome.findViewById(R.id.circularprogressBar);
        welcome.findViewById(R.id.download).performClick();
        assertEquals(View.VISIBLE, tour.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.download).getVisibility());
        // The fragment keeps the id of the request it enqueued, so the shadow manager can hand
        // back that exact request for the test to drive.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(section.downloadManager).getRequest(section.downloadId));
        request.setTotalSize(30_000_000);
        request.setBytesSoFar(15_000_000);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Half the file, 15,000,000 of 30,000,000 bytes, must show as ring max 30,000,000 and
        // progress 15,000,000, so the ring counts raw bytes rather than a percentage.
        Learning.await(() -> ring.getMax() == 30_000_000 && ring.getProgress() == 15_000_000);

        // A student who completed every lecture gets the certificate button.
        Learning.signIn("3", "Zoë Müller");
        EnrolledCourseDetailActivity done = Learning.openCourse().get();
        Learning.await(() -> EnrolledCourseDetailActivity.certificateButton.getVisibility() == View.VISIBLE);
        // The screen shows 100% even though openCourse passes 25 as progress_percentage.
        assertEquals("100% completed", ((TextView) done.findViewById(R.id.progress_text)).getText().toString());
        // items is static and now holds the eight rows of the course opened last.
        assertTrue(CourseSectionFragment.items.size() == 8);
    }
}
