/*
 * Provides the steps the learning tests share. signIn writes the session keys into app
 * preferences, and openCourse starts the course screen with fixed extras. await and idle pump the
 * main looper so that callbacks posted from network threads get to run. status reads one lecture's
 * status from the server's JSON state, and snackbar with find walks every window's view tree for
 * the Material snackbar text. signIn must run before openCourse, because the screen reads the
 * preferences when it starts.
 */
package com.fenleto.KB.learning;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.misc.AppPreferences;
import platform.PlatformServer;

/** Shared steps of the enrolled-learning tests: sign-in, waiting for the stand-in, finding views. */
final class Learning {

    static void signIn(String userId, String name) {
        // commit writes synchronously, so a screen started on the next line already sees this
        // user. The token is built from the id, for example "token-1" for user 1.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putString("user_id", userId).putString("access_token", "token-" + userId)
                .putString("userName", name).putString("IMAGE_URL", "").commit();
    }

    /** The enrolled course screen, started with the extras the course list passes. */
    static ActivityController<EnrolledCourseDetailActivity> openCourse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrolledCourseDetailActivity.class)
                .putExtra("course_id", "1").putExtra("course_name", "Learning basics").putExtra("course_image", "")
                .putExtra("course_author", "Bob Stone").putExtra("is_wishlisted", "0").putExtra("share_url", "")
                .putExtra("progress_percentage", 25f);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(EnrolledCourseDetailActivity.class, intent).setup();
    }

    /** Idles the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1000 rounds of idling plus a 20 ms sleep, about 20 seconds in all, before the
        // test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so work posted from a background thread runs
            // before each check.
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The lecture status the stand-in holds for the user ("1" completed, "0" started), or null. */
    static String status(PlatformServer server, String userId, String lectureId) {
        // Scans the whole lecture_status array and returns the status of the first entry that
        // matches both ids.
        org.json.JSONArray all = server.state().optJSONArray("lecture_status");
        for (int i = 0; i < all.length(); i++) {
            org.json.JSONObject s = all.optJSONObject(i);
            if (s.optString("user_id").equals(userId) && s.optString("lecture_id").equals(lectureId)) return s.optString("status");
        }
        return null;
    }

    /**
     * Unlike await, this has no condition: ten rounds of idling and 20 ms sleeps, about 200 ms,
     * let pending work settle.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text of the snackbar last shown in any window, or null. */
    static String snackbar() {
        String found = null;
        // Every window is searched and a later match replaces an earlier one, so the result comes
        // from the last window that holds a snackbar.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            String text = find(WindowManagerGlobal.getInstance().getRootView(name));
            if (text != null) found = text;
        }
        return found;
    }

    static String awaitSnackbar(String expected) throws InterruptedException {
        // Polls until the visible snackbar text equals the expected string, then returns that
        // string.
        await(() -> expected.equals(snackbar()));
        return expected;
    }

    private static String find(View view) {
        // Searches depth first. A match stops descent at that view, and among sibling children the
        // last match wins.
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            return ((TextView) view).getText().toString();
        String found = null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = find(((ViewGroup) view).getChildAt(i));
                if (text != null) found = text;
            }
        return found;
    }
}
