package com.fenleto.KB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleto.KB.StartApp;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    PlatformServer server;

    @Before
    public void setUp() {
        // The server is kept so the test can inspect the reset requests it received.
        server = StartApp.freshServer();
    }

    @Test
    public void resetPasswordAnswersEachCase() throws Exception {
        ActivityController<Forgot_Password> controller = Robolectric.buildActivity(Forgot_Password.class).setup();
        Forgot_Password screen = controller.get();

        // An empty field is refused on the screen, without asking the server.
        screen.resetButton.performClick();
        assertEquals(screen.getString(R.string.err_msg_email_value), awaitSnackbar(screen, null));
        // No request was recorded, so the check happened on the screen alone.
        assertTrue(server.resetRequests().isEmpty());

        // An unknown address shows the server's message from the status "false" answer.
        String shown = submit(screen, "nobody@example.com");
        assertEquals("We can't find a user with that e-mail address.", shown);

        // A malformed address is refused with an HTTP error whose errors are arrays.
        shown = submit(screen, "not-an-address");
        assertEquals("The email id must be a valid email address.", shown);
        // A refused address keeps the screen open for another try.
        assertFalse(screen.isFinishing());

        // A known address shows the reset-link message, then the screen closes.
        shown = submit(screen, "ann@example.com");
        assertEquals(screen.getString(R.string.forgot_pwd_reset_link), shown);
        // Every submitted address reaches the server in order, the malformed one included.
        assertEquals(List.of("nobody@example.com", "not-an-address", "ann@example.com"), server.resetRequests());
        assertFalse(screen.isFinishing());
        // The screen closes only after a delay. Advancing the looper clock 2.5 s lets that delayed
        // close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(screen.isFinishing());
    }

    String submit(Forgot_Password screen, String email) throws InterruptedException {
        // The snackbar already showing is captured so the wait returns the next one.
        String before = snackbarText(screen.getWindow().getDecorView());
        screen.emailField.setText(email);
        screen.resetButton.performClick();
        // The progress bar is visible while the request is pending and must be gone once the
        // answer shows.
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        String shown = awaitSnackbar(screen, before);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        return shown;
    }

    /** Idles the main looper, letting its clock run so a snackbar can replace the one before, until a snackbar shows a text other than {@code before}. */
    static String awaitSnackbar(android.app.Activity screen, String before) throws InterruptedException {
        // At most 800 rounds: 8 s of looper time and about 20 s of wall time.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            String text = snackbarText(screen.getWindow().getDecorView());
            if (text != null && !text.equals(before))
                return text;
            // The real sleep gives the background HTTP call time to answer.
            Thread.sleep(25);
        }
        throw new AssertionError("no snackbar shown");
    }

    /**
     * Searches depth first for the snackbar text view. It returns null when there is none.
     */
    static String snackbarText(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            String found = null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = snackbarText(((ViewGroup) view).getChildAt(i));
                // The last match in child order wins, which is the newest snackbar while an older
                // one is still attached.
                if (text != null)
                    found = text;
            }
            return found;
        }
        return null;
    }
}
