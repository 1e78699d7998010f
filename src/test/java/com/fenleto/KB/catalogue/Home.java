package com.fenleto.KB.catalogue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.HomeActivity;
import com.kbacademy.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.misc.AppPreferences;

/** Shared steps of the catalogue tests: the stand-in, sign-in, the home screen, waiting for answers. */
final class Home {

    /**
     * commit() writes synchronously, so the screen built next already reads this user. The access
     * token is derived from the id, e.g. "7" gives "token-7".
     */
    static void signIn(String userId) {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putString("user_id", userId).putString("access_token", "token-" + userId)
                .putString("userName", "Ann Lee").putString("IMAGE_URL", "").commit();
    }

    /** The home screen as the launcher opens it, with its courses loaded. */
    static HomeActivity open() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        return home;
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The next screen the app started, or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks only after idling, so at least one 400 ms step of virtual time always runs. Gives up
     * after 1000 rounds, about 20 s of real sleep, with an AssertionError rather than returning.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of a snackbar shown in the view's tree, or null. */
    static String snackbar(View view) {
        // Depth-first, so the first snackbar text found in child order wins. For a view that is
        // not a ViewGroup the loop never runs.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = snackbar(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Row i of a list as the list draws it. */
    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row on each call, so clicks land on
        // listeners bound just now.
        return list.getAdapter().getView(i, null, list);
    }
}
