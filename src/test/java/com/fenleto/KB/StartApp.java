/*
 * Walks the app under Robolectric from its launcher activity through at most ten screens, printing
 * each screen's visible text and saving a PNG of it, and holds static helpers that the activity
 * tests share. start resets the server and session with freshServer and can store a session with
 * signIn. It then alternates between building an activity from the current intent and calling
 * settle, which pumps the main looper until that activity starts another screen. collectText, find
 * and save read or draw the decor view, and a FlipView found there has each further page flipped
 * to and captured too.
 */
package com.fenleto.KB;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.misc.AppPreferences;
import platform.PlatformServer;
import se.emilsjolander.flipview.FlipView;

/**
 * The start command (README): runs the manifest's LAUNCHER activity under Robolectric against
 * the server stand-in, follows each screen the app opens, prints its visible text and saves a PNG
 * of it under target/screens/. With -Dstart.user=<e-mail> a stand-in user is signed in first.
 * Not part of the test run (surefire excludes it; -Dtest=StartApp runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        freshServer();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty())
            signIn(user, System.getProperty("start.password", "secret1"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity the package manager resolves for MAIN/LAUNCHER in this package;
        // if there is none, get(0) throws and the run stops.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // setClassName changes launch itself and returns it, so the first screen is built from
        // that same explicit intent.
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The loop ends when settle returns null, meaning no screen was started during its wait,
        // or after ten screens, which bounds screens that keep starting each other.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // settle runs before the capture so the server's answers have arrived and been shown;
            // the intent it returns is used only on the next pass.
            next = settle(activity);
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectText(decor, texts);
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            save(decor, png);
            System.out.println("== Screen " + screen + ": " + type.getSimpleName() + " (" + png.getPath() + ")");
            for (String text : texts)
                System.out.println("   " + text);
            // Only the first FlipView in a depth-first walk is paged, and page 0 was captured
            // above, so flipping starts at index 1.
            FlipView pages = find(decor, FlipView.class);
            for (int page = 1; pages != null && page < pages.getPageCount(); page++) {
                pages.flipTo(page);
                shadowOf(Looper.getMainLooper()).idle();
                texts.clear();
                collectText(decor, texts);
                // File names count pages from one, so index 1 is saved as -page2.png.
                png = new File(dir, screen + "-" + type.getSimpleName() + "-page" + (page + 1) + ".png");
                save(decor, png);
                System.out.println("   -- page " + (page + 1) + " (" + png.getPath() + ")");
                for (String text : texts)
                    System.out.println("   " + text);
            }
        }
    }

    /**
     * A fresh start for a test: the stand-in's seeded state, no stored session, and Material's
     * process-wide snackbar queue forgotten, as one left by an earlier test would hold back the next.
     */
    public static PlatformServer freshServer() {
        PlatformServer server = PlatformServer.shared();
        server.reset();
        AppPreferences.instance = null;
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /**
     * Depth-first, with the parent checked before its children and the root included; returns the
     * first instance of type, or null if the tree has none, and ignores visibility.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Stores the stand-in user's session as a sign-in does. */
    public static void signIn(String email, String password) throws Exception {
        String base = System.getProperty(PlatformServer.BASE_URL_PROPERTY);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base
                + "/api-droid/user/login?email=" + email + "&password=" + password).openConnection();
        c.setRequestMethod("POST");
        // An HTTP error status makes getInputStream throw, so wrong credentials fail here; a
        // missing key in the result object throws JSONException.
        org.json.JSONObject result = new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("result");
        AppPreferences session = App.getSession();
        // commit() writes synchronously, so an activity built on the next line already sees these
        // keys; isFirstLaunch is stored as the string "true".
        session.getPreferences().edit().putString("user_id", result.getString("id")).putString("email", result.getString("email"))
                .putString("userName", result.getString("username")).putString("IMAGE_URL", result.getString("user_image"))
                .putString("isFirstLaunch", "true").commit();
        session.setAccessToken(result.getString("access_token"));
    }

    /** Idles the main looper while the stand-in answers; returns the next screen started, if any. */
    public static Intent settle(Activity activity) throws InterruptedException {
        // Up to 80 rounds with a 25 ms sleep each, about two seconds of wall time, during which
        // background HTTP calls can finish and post back to the main looper.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes the intent it returns from the application's started list; the
            // activity argument is never read, which is why callers may pass null.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is removed and dropped, and the wait goes on.
            if (started != null && started.getComponent() != null) {
                // One more idle lets work that the current screen posted after starting the next
                // one run before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    static void collectText(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, even
        // children that are visible themselves.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), texts);
    }

    static void save(View decor, File file) throws Exception {
        // createBitmap refuses a width or height of zero, so a decor that has not been laid out is
        // drawn on a 1×1 bitmap instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
