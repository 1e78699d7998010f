/*
 * Opens each kind of lecture from the curriculum rows of course 1 and checks how its screen plays
 * or shows it. A video plays in the VideoView, a YouTube lecture fetches the server's file through
 * ExoPlayer, and an audio lecture plays in MediaPlayer across a Home-and-back round trip. A text
 * lecture shows its content, and a document loads in a WebView. setUp leaves a loaded course
 * screen and list, and open taps a row and starts whatever activity that row launched, so each
 * screen gets the intent the app itself built.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.LectureDetailActivity;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import app.course.CourseSectionFragment;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    PlatformServer server;
    EnrolledCourseDetailActivity course;
    ListView list;

    @Before
    public void setUp() throws Exception {
        server = StartApp.freshServer();
        Learning.signIn("1", "Ann Lee");
        course = Learning.openCourse().get();
        list = course.findViewById(android.R.id.list);
        Learning.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
    }

    /** Taps the lecture row and starts the screen it opens, with the intent the row built. */
    ActivityController<LectureDetailActivity> open(int row) {
        // Row views are built fresh with getView. Clicking item_layout makes the course screen
        // start an activity, which Robolectric records instead of launching.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a LectureDetailActivity, so its extras match what
        // the row sent.
        return Robolectric.buildActivity(LectureDetailActivity.class, intent).setup();
    }

    @Test
    public void lecturesOpenByTypeAndReportTheirStatus() throws Exception {
        String base = server.base();
        LectureDetailActivity video = open(1).get();
        assertEquals(View.VISIBLE, video.videoView.getVisibility());
        assertEquals(base + "/files/welcome.mp4", shadowOf(video.videoView).getVideoURIString());

        // YouTube lectures play the server's play link through ExoPlayer.
        LectureDetailActivity youtube = open(2).get();
        // The server logs requested paths, so seeing tour.mp4 there shows that the player fetched
        // the play link.
        Learning.await(() -> server.fileRequests().contains("/files/tour.mp4"));
        // Releasing the player stops it before the next lecture screen opens.
        youtube.exoPlayer.release();

        // Audio plays the lecture URL in the MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/files/podcast.mp3"), new ShadowMediaPlayer.MediaInfo(90000, 0));
        ActivityController<LectureDetailActivity> audio = open(3);
        audio.get().playPauseText.performClick();
        assertTrue(audio.get().mediaPlayer.isPlaying());
        // Home and back while it plays: the seek bar keeps its player, and Play goes on.
        shadowOf(audio.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Pause, stop, restart, start and resume are the lifecycle steps of leaving with Home and
        // coming back.
        audio.pause().stop().restart().start().resume();
        // Runs 300 ms of posted main-looper work, such as seek bar updates, before Play is pressed
        // again.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        audio.get().playPauseText.performClick();
        assertTrue(audio.get().mediaPlayer.isPlaying());
        // Playing has marked row 3 as started in the shared items list.
        assertEquals("Resume", CourseSectionFragment.items.get(3).status);

        // Marking it complete and leaving sends the status; the curriculum shows it.
        shadowOf(audio.get()).clickMenuItem(R.id.completion);
        audio.get().onBackPressed();
        // Row 3 is lecture 103, and status "1" means completed.
        Learning.await(() -> "1".equals(Learning.status(server, "1", "103")));
        // Calling onResume by hand makes the curriculum fragment reload, since the course screen
        // itself was never paused.
        course.getSupportFragmentManager().getFragments().get(0).onResume();
        assertEquals("RESTART", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.status)).getText().toString());

        LectureDetailActivity text = open(5).get();
        assertEquals("Practice every day.", text.contentText.getText().toString().trim());

        LectureDetailActivity document = open(6).get();
        assertEquals(View.VISIBLE, document.webView.getVisibility());
        // The document is loaded through the Google Docs viewer URL with the file URL appended.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + base + "/files/handbook.pdf", shadowOf(document.webView).getLastLoadedUrl());
    }
}
