/*
 * Exercises the tools menu of the Welcome video lecture. It covers resource links and file
 * downloads; notes that are saved, listed, deleted and exported; discussions posted from the
 * lecture; and a video saved for offline use, then played and deleted from the downloads screen.
 * It also checks that empty notes and discussions are refused. setUp opens the course only so that
 * CourseSectionFragment.items holds the curriculum, then builds the lecture intent itself from row
 * 1's resource lists. Downloads are driven through the shadow DownloadManager, and finishDownload
 * marks the screen's current request done so its progress polling stops.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.LectureDetailActivity;
import com.fenleto.KB.activity.MyDownloadActivity;
import com.fenleto.KB.activity.VideoPlayActivity;
import com.kbacademy.android.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LectureToolsTest {

    PlatformServer server;
    LectureDetailActivity lecture;

    /** The "Welcome" video lecture of course 1, opened as the curriculum row opens it. */
    @Before
    public void setUp() throws Exception {
        server = StartApp.freshServer();
        Learning.signIn("1", "Ann Lee");
        // The controller is not kept, because the course screen is opened only so its fragment
        // fills the static items list read below.
        Learning.openCourse();
        ArrayList<String> links = new ArrayList<>(), names = new ArrayList<>(), types = new ArrayList<>();
        // Waits on the static list itself, because no course screen reference is held here.
        Learning.await(() -> app.course.CourseSectionFragment.items.size() == 8);
        // Row 1 is lecture 101 in section 11. Its resourceLinks, resourceNames and resourceIsLink
        // lists go in as the links, links_name and links_type extras, one entry per resource at
        // the same index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LectureDetailActivity.class)
                .putExtra("type", "video").putExtra("url", server.base() + "/files/welcome.mp4").putExtra("adap_pos", 1)
                .putExtra("chap_title", "Welcome").putExtra("content", "").putExtra("course_id", "1").putExtra("section_id", "11")
                .putExtra("lecture_id", "101").putExtra("status", "Restart").putExtra("youtube_id", "").putExtra("youtube_download_id", "")
                .putExtra("youtube_play_link", "")
                .putStringArrayListExtra("links", app.course.CourseSectionFragment.items.get(1).resourceLinks)
                .putStringArrayListExtra("links_name", app.course.CourseSectionFragment.items.get(1).resourceNames)
                .putStringArrayListExtra("links_type", app.course.CourseSectionFragment.items.get(1).resourceIsLink);
        lecture = Robolectric.buildActivity(LectureDetailActivity.class, intent).setup().get();
        // The write permission is granted after setup and before any test presses a download
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The last download request, marked finished so the screen's progress loop ends. */
    DownloadManager.Request finishDownload() {
        // Reads lecture.downloadId, so it finishes the request of the first screen even when a
        // second screen is open.
        DownloadManager manager = (DownloadManager) lecture.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(lecture.downloadId);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // 100 of 100 bytes with SUCCESSFUL status is what ends the polling at 100%.
        shadow.setTotalSize(100);
        shadow.setBytesSoFar(100);
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return request;
    }

    @Test
    @Config(shadows = SnapshotDownloads.class)
    public void resourcesOpenALinkOrDownloadAFile() throws Exception {
        shadowOf(lecture).clickMenuItem(R.id.download);
        // The resources dialog lists row 0 as a downloadable file and row 1 as a link.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals("Further reading", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lecture_name)).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.view).performClick();
        // A link opens as an ACTION_VIEW intent on its URL instead of starting a download.
        Intent view = shadowOf(lecture).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.base() + "/files/reading.html", view.getDataString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        DownloadManager.Request request = shadowOf((DownloadManager) lecture.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(lecture.downloadId);
        // Setting RUNNING keeps the download in progress while a second screen is opened.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);

        // The screen opened again while the file downloads follows it to its end.
        LectureDetailActivity again = Robolectric.buildActivity(LectureDetailActivity.class, lecture.getIntent()).setup().get();
        assertEquals(Uri.parse(server.base() + "/files/slides.pdf"), shadowOf(finishDownload()).getUri());
        // The second screen reports 100% once the request that the first screen started finishes.
        Learning.await(() -> "100%".equals(again.downloadProgressText.getText().toString()));
    }

    @Test
    @Config(shadows = SnapshotDownloads.class)
    public void aFailedDownloadIsNoLongerFollowed() throws Exception {
        shadowOf(lecture).clickMenuItem(R.id.download);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        DownloadManager manager = (DownloadManager) lecture.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(lecture.downloadId)).setStatus(DownloadManager.STATUS_FAILED);
        // Sleeping, idling and sleeping again gives the polling thread time to see FAILED and post
        // its last update.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // An idle main looper means no further progress update is queued, so the screen stopped
        // polling the failed request.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void notesAreSavedListedDeletedAndDownloaded() throws Exception {
        shadowOf(lecture).clickMenuItem(R.id.notes);
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.dis_title)).setText("Check the exercises");
        // Saving posts the note to the server, and the snackbar confirms it.
        notes.findViewById(R.id.save_notes).performClick();
        Learning.awaitSnackbar(lecture.getString(R.string.saved_successfully));
        assertTrue(server.state().getJSONArray("notes").toString().contains("Check the exercises"));

        notes.findViewById(R.id.download_notes).performClick();
        // download_notes opens a second dialog. Waiting until the latest dialog changes keeps the
        // test from reading the notes dialog.
        Learning.await(() -> ShadowDialog.getLatestDialog() != notes);
        Dialog listed = ShadowDialog.getLatestDialog();
        ListView list = listed.findViewById(R.id.listview);
        // The list holds two notes: the earlier one and the one just saved.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Install the tools first", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lecture_name)).getText().toString());
        // In this list, the row's R.id.download control deletes the note, as the deleted snackbar
        // and the server count show.
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        Learning.awaitSnackbar(lecture.getString(R.string.deleted_successfully));
        JSONArray left = server.state().getJSONArray("notes");
        assertEquals(1, left.length());
        assertEquals("Check the exercises", left.getJSONObject(0).getString("notes"));

        // The list dialog's own R.id.download exports the notes as a file fetched through
        // DownloadManager.
        listed.findViewById(R.id.download).performClick();
        assertEquals(Uri.parse(server.base() + "/files/notes-1-1.csv"), shadowOf(finishDownload()).getUri());
    }

    @Test
    public void discussionPostedFromALectureNamesTheLecture() throws Exception {
        shadowOf(lecture).clickMenuItem(R.id.comments);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Slides");
        ((EditText) dialog.findViewById(R.id.dis_content)).setText("Slides & notes: where?");
        dialog.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(lecture.getString(R.string.added_successfully));
        JSONArray discussions = server.state().getJSONArray("discussions");
        // Index 2 is the new post, after the two discussions the server already holds.
        assertEquals("101", discussions.getJSONObject(2).getString("lecture_id"));
        assertEquals("Slides & notes: where?", discussions.getJSONObject(2).getString("content"));
    }

    @Test
    public void videoSavedOfflineIsListedPlayedAndDeleted() throws Exception {
        // Saving offline shows a progress dialog while the file is fetched and written under the
        // app's files directory.
        lecture.myDownloadButton.performClick();
        assertTrue(lecture.downloadProgressDialog.isShowing());
        // The folder and file names come from the chapter title Welcome.
        File saved = new File(lecture.getFilesDir(), "LEARNINGAPP/Welcome/Welcome.mp4");
        Learning.await(() -> !lecture.downloadProgressDialog.isShowing());
        assertEquals("stand-in video bytes: welcome", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
        // After saving, the VideoView plays the local file instead of the server URL.
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(lecture.videoView).getVideoURIString());

        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.listview);
        // Robolectric does not lay out this RecyclerView by itself, so measuring and laying it out
        // at 1080 by 1920 creates the view holder for row 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Welcome.mp4", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        row.itemView.performClick();
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player screen receives the local file URI in VIDEO_URL.
        assertEquals(Uri.fromFile(saved).toString(), play.getStringExtra("VIDEO_URL"));

        row.itemView.findViewById(R.id.imageView_delete).performClick();
        // Delete removes the file from disk and the row from the adapter.
        assertFalse(saved.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyNotesAndDiscussionsAreRefusedOnTheScreen() throws Exception {
        shadowOf(lecture).clickMenuItem(R.id.notes);
        // Saving with empty text is refused on the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_notes).performClick();
        Learning.awaitSnackbar(lecture.getString(R.string.err_nothing));
        shadowOf(lecture).clickMenuItem(R.id.comments);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Only a title");
        dialog.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(lecture.getString(R.string.err_no_blank));
        // The server still holds only its initial 1 note and 2 discussions, so neither empty post
        // was sent.
        assertEquals(1, server.state().getJSONArray("notes").length());
        assertEquals(2, server.state().getJSONArray("discussions").length());
    }
}
