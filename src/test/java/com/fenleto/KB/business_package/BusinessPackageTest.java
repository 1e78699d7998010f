/*
 * Tests the business-package screens: the package list, the sign-in check before checkout, and the
 * web checkout that moves on only when its page finishes on the paid address. Each test starts
 * from the server returned by StartApp.freshServer. The static helpers at the end (row, text,
 * shows and await) are also imported by BusinessUsersTest. await runs the main looper and sleeps
 * between checks, so answers arriving off the main thread can post their results before the
 * condition is read again.
 */
package com.fenleto.KB.business_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessPackageTest {

    PlatformServer server;

    @Before
    public void setUp() {
        server = StartApp.freshServer();
    }

    @Test
    public void listsPackagesAndBuysOnlyWhenSignedIn() throws Exception {
        BusinessPackage list = Robolectric.buildActivity(BusinessPackage.class).setup().get();
        // Waiting for row 1 rather than row 0 makes sure at least two cards are bound before the
        // first card is read.
        await(() -> row(list.recyclerView, 1) != null);
        View card = row(list.recyclerView, 0);
        assertEquals("5 users", text(card, R.id.no_of_users_txt));
        assertEquals("Monthly", text(card, R.id.monthly_plan_txt));
        assertEquals("Up to five team members, every business course.", text(card, R.id.description_txt));
        assertEquals("$49", text(card, R.id.dollar_amount_txt));

        // Signed out: a message, no checkout.
        card.findViewById(R.id.payment_btn).performClick();
        // With no user_id stored, the tap is expected only to show the login message, so no
        // activity may have been started.
        await(() -> shows(list.getWindow().getDecorView(), list.getString(R.string.msg_pls_login)));
        assertNull(shadowOf(list).getNextStartedActivity());

        // Signed in: the checkout for this user and this package.
        App.getSession().getPreferences().edit().putString("user_id", "1").commit();
        card.findViewById(R.id.payment_btn).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyBusinessPackage.class.getName(), started.getComponent().getClassName());
        // The first card's package id, "7", travels to checkout as the "pkgID" string extra.
        assertEquals("7", started.getStringExtra("pkgID"));
    }

    @Test
    public void checkoutStaysUnpaidUntilThePaidPageFinishes() throws Exception {
        App.getSession().getPreferences().edit().putString("user_id", "1").commit();
        Intent intent = new Intent().putExtra("pkgID", "7");
        BuyBusinessPackage buy = Robolectric.buildActivity(BuyBusinessPackage.class, intent).setup().get();
        WebView web = buy.checkoutWebView;
        // A touch on the page with no view focused only hides the keyboard.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String url = shadowOf(web).getLastLoadedUrl();
        // The checkout address is BASE, then the user id, then the package id: user "1" and
        // package "7" give /business-payment/1/7.
        assertEquals(ApiConfig.BASE + "/business-payment/1/7", url);

        // The stand-in's checkout page answers unpaid; its page finishing leads nowhere.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Payment not completed."));
        }
        // Finishing on the checkout address itself is not the paid address, so even after six idle
        // seconds nothing is started and the screen stays open.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertFalse(buy.isFinishing());

        // Only this test's own call delivers the paid page: the users list follows after 5 s.
        shadowOf(web).getWebViewClient().onPageFinished(web, ApiConfig.BASE + "/payment/stripemobile/done");
        // Idling six seconds moves the main looper's clock past the five-second delay before the
        // users list is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(User_List_Activity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(buy.isFinishing());

        // A second checkout screen built from the same intent checks that the back button alone
        // finishes it, with no payment.
        BuyBusinessPackage again = Robolectric.buildActivity(BuyBusinessPackage.class, intent).setup().get();
        again.backButton.performClick();
        assertTrue(again.isFinishing());
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null while the row is not laid out, which lets
        // await loops poll for a row to appear.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the tree depth first and matches only a TextView that is shown, meaning it and all
     * its ancestors are visible, and whose text equals the given text exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Idles the main looper while the stand-in answers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 800 rounds of 25 ms sleep bound the wait to about 20 seconds plus idle time, after which
        // the test fails with "timed out".
        for (int i = 0; i < 800; i++) {
            // Idling before each check runs whatever callbacks other threads have posted since the
            // last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
