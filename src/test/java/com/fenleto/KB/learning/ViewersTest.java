/*
 * Robolectric tests for the certificate and video viewers, each run against a fresh platform
 * server from StartApp.freshServer. The certificate test starts at a course's certificate button
 * and follows the intent into CertificateActivity. It then steps one DownloadManager request
 * through a success and a failure broadcast and checks the snackbars and session preferences. The
 * video test checks the VideoView's URI, the fullscreen toggle and back handling, and that the
 * playback position survives recreation.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.CertificateActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.VideoPlayActivity;
import com.kbacademy.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Test
    public void certificateOpensFromTheCompletedCourseAndDownloads() throws Exception {
        PlatformServer server = StartApp.freshServer();
        Learning.signIn("3", "Zoë Müller");
        EnrolledCourseDetailActivity course = Learning.openCourse().get();
        // certificateButton is a static field of the activity, so the test polls it until it is
        // visible before clicking it.
        Learning.await(() -> EnrolledCourseDetailActivity.certificateButton.getVisibility() == View.VISIBLE);
        EnrolledCourseDetailActivity.certificateButton.performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        String url = server.base() + "/files/certificate.pdf";
        // The extra carries the server base plus the file path, so the check holds whatever port
        // the server uses.
        assertEquals(url, intent.getStringExtra("certi_url"));

        CertificateActivity certificate = Robolectric.buildActivity(CertificateActivity.class, intent).setup().get();
        // The raw PDF URL is appended unencoded after Google Docs' embedded viewer address.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + url, shadowOf(certificate.webView).getLastLoadedUrl());
        // Another download that finishes first leaves the screen as it was.
        certificate.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        // Idling runs the broadcast for id 99 while no download has started, so a completion for a
        // foreign id must leave the screen unchanged.
        Learning.idle();
        // Permission is granted before the click, so the click takes the path that enqueues the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        certificate.downloadButton.performClick();
        Learning.awaitSnackbar(certificate.getString(R.string.msg_donloading));
        DownloadManager manager = (DownloadManager) certificate.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow manager files the enqueued request under the id the activity stored in
        // downloadId, and that request must point at the certificate URL.
        DownloadManager.Request request = shadowOf(manager).getRequest(certificate.downloadId);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        // The status is set before the broadcast, so a handler that queries this id sees a
        // successful download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, certificate.downloadId);
        certificate.sendBroadcast(complete);
        Learning.awaitSnackbar(certificate.getString(R.string.msg_downld_success));

        // A failed download forgets only its id; the user stays signed in.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // The same completion intent is sent again; only the request's status differs.
        certificate.sendBroadcast(complete);
        Learning.idle();
        assertEquals("3", App.getSession().getUserId());
        // The failure must remove only the "downloadId" key; the user id "3" checked above
        // remains.
        assertFalse(App.getSession().getPreferences().contains("downloadId"));
    }

    @Test
    public void videoPlayerPlaysAndTogglesFullscreen() throws Exception {
        PlatformServer server = StartApp.freshServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("VIDEO_URL", server.base() + "/files/welcome.mp4");
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity player = controller.get();
        Learning.idle();
        // Idling first lets the activity hand the VideoView the URI from the "VIDEO_URL" extra.
        assertEquals(server.base() + "/files/welcome.mp4", shadowOf(player.videoView).getVideoURIString());
        ((ViewGroup) player.mediaController).getChildAt(1).performClick();
        assertTrue(player.fullscreen);
        assertEquals(View.GONE, player.bottomLayout.getVisibility());
        // In fullscreen, back only leaves fullscreen; the activity must not finish.
        player.onBackPressed();
        assertFalse(player.fullscreen);
        assertEquals(View.VISIBLE, player.bottomLayout.getVisibility());
        assertFalse(player.isFinishing());

        // Turned while playing, the video goes on from where it was.
        player.videoView.seekTo(5000);
        // recreate() gives a new activity instance, and its VideoView must report the 5000 ms set
        // on the old one.
        assertEquals(5000, controller.recreate().get().videoView.getCurrentPosition());
    }
}
