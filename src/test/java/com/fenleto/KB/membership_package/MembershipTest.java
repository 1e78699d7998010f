/*
 * Tests the membership screens: the plan list, checkout through BuyMembership's WebView, and the
 * details screen with change and cancel. setUp gives each test a fresh platform server, and the
 * assertions rely on its seed data, such as user 2 holding Gold. signIn writes a user id straight
 * into the session preferences. await drives the main looper until a condition holds, and row,
 * text, background and find read values out of the view tree.
 */
package com.fenleto.KB.membership_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.HomeActivity;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * Replaced before every test, so server state such as a cancelled membership does not carry
     * into the next test.
     */
    PlatformServer server;

    @Before
    public void setUp() {
        server = StartApp.freshServer();
    }

    static void signIn(String userId) {
        // commit writes synchronously, so the screen opened on the next line already sees the id.
        App.getSession().getPreferences().edit().putString("user_id", userId).commit();
    }

    /**
     * Each round idles the main looper first so posted work runs, then checks the condition. 500
     * rounds with 20 ms sleeps give up after about 10 s plus idle time.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    static View row(RecyclerView list, int position) {
        // This is null while no holder is bound at that position, for example before the adapter
        // has received the plans.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int background(View row) {
        // This is the resource id the button's background drawable was created from, so it
        // compares directly with R.drawable constants.
        return shadowOf(row.findViewById(R.id.Continue_btn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void plansShowPricesAndGreyTheCurrentPlan() throws Exception {
        signIn("2");
        Membership_Plan_Activity plans = Robolectric.buildActivity(Membership_Plan_Activity.class).setup().get();
        // Waiting for row 1 ensures that both plan rows are bound.
        await(() -> row(plans.recyclerView, 1) != null);
        View silver = row(plans.recyclerView, 0), gold = row(plans.recyclerView, 1);
        assertEquals("Silver", text(silver, R.id.head_for_basic));
        assertEquals("USD 9", text(silver, R.id.money_text));
        assertEquals("Every course, streamed.", text(silver, R.id.text_content));
        assertEquals("USD 99", text(gold, R.id.money_text));
        assertEquals(R.drawable.continue_bg, background(silver));
        // User 2's current plan, Gold, gets the grey background and Silver keeps the normal one.
        assertEquals(R.drawable.continue_bg_grey, background(gold));

        // The plan held already is not bought again.
        gold.findViewById(R.id.Continue_btn).performClick();
        // No activity started means the click on the held plan was ignored.
        assertNull(shadowOf(plans).getNextStartedActivity());
    }

    @Test
    public void buyingNeedsSignInAndOnlyAPaidPageOpensTheDetails() throws Exception {
        // No signIn runs before this, so the first click is expected to show the login prompt.
        Membership_Plan_Activity plans = Robolectric.buildActivity(Membership_Plan_Activity.class).setup().get();
        await(() -> row(plans.recyclerView, 0) != null);
        View silver = row(plans.recyclerView, 0);
        silver.findViewById(R.id.Continue_btn).performClick();
        // The whole window is searched because the prompt may be any TextView in the view tree.
        await(() -> find(plans.getWindow().getDecorView(), plans.getString(R.string.msg_pls_login)));
        assertNull(shadowOf(plans).getNextStartedActivity());

        signIn("1");
        // The same row view is clicked again after the id is written, and this time it must start
        // checkout.
        silver.findViewById(R.id.Continue_btn).performClick();
        Intent checkout = shadowOf(plans).getNextStartedActivity();
        assertEquals(BuyMembership.class.getName(), checkout.getComponent().getClassName());
        BuyMembership buy = Robolectric.buildActivity(BuyMembership.class, checkout).setup().get();
        WebView web = buy.webView;
        // A touch on the page with no view focused only hides the keyboard.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is built from ApiConfig.BASE, so the test depends on that constant pointing at
        // the test server.
        assertEquals(ApiConfig.BASE + "/user/membershipmobile/1/3", url);

        // The stand-in's checkout answers unpaid: the page finishing leads nowhere, back returns to the plans.
        try (InputStream in = new URL(url).openStream()) {
            // The page is fetched directly over HTTP and passed as the assertion message, so a
            // failure prints its content.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Silver") && page.contains("Payment not completed."));
        }
        // onPageFinished is called by hand with the unpaid URL; a page load by itself does not
        // call the client in the test.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertFalse(buy.isFinishing());
        buy.onBackPressed();
        // Back finishes the checkout screen.
        assertTrue(buy.isFinishing());

        // Only this test's own call delivers the paid page, which opens the membership details.
        BuyMembership paid = Robolectric.buildActivity(BuyMembership.class, checkout).setup().get();
        // A second checkout built from the same intent is handed the course-list URL, which the
        // client treats as a paid page.
        shadowOf(paid.webView).getWebViewClient().onPageFinished(paid.webView, ApiConfig.BASE + "/membership/courselist");
        Intent details = shadowOf(paid).getNextStartedActivity();
        assertEquals(Membership_Details_Activity.class.getName(), details.getComponent().getClassName());
        // The default of true means only an explicit false extra passes.
        assertFalse(details.getBooleanExtra("mem_details_drawer", true));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void detailsChangeAndCancel() throws Exception {
        signIn("2");
        Intent intent = new Intent().putExtra("mem_details_drawer", true);
        Membership_Details_Activity details = Robolectric.buildActivity(Membership_Details_Activity.class, intent).setup().get();
        // The details arrive asynchronously; a non-empty member name shows the data has been
        // bound.
        await(() -> details.memberView.getText().length() > 0);
        assertEquals("Gold", details.memberView.getText().toString());
        assertEquals("501", details.memberIdText.getText().toString());
        assertEquals("Active", details.statusView.getText().toString());
        assertEquals("99", details.priceView.getText().toString());
        assertEquals("2026-06-01", details.purchaseView.getText().toString());
        assertEquals("2026-12-01", details.renewView.getText().toString());

        details.changeButton.performClick();
        assertEquals(Membership_Plan_Activity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // "No" keeps the membership; "yes" cancels it and starts over at home.
        details.cancelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The second click opens a new dialog, and getLatestDialog returns that one, not the
        // dismissed one.
        details.cancelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled rather than checked at once, because finishing follows the cancel asynchronously.
        await(details::isFinishing);
        Intent home = shadowOf(details).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Tests the CLEAR_TASK bit, so home starts on a cleared task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The server's first membership record must now be marked cancelled.
        assertEquals("Cancelled", server.state().getJSONArray("memberships").getJSONObject(0).getString("status"));
    }

    static boolean find(View view, String text) {
        // Depth-first: the loop guard also checks for a ViewGroup, so leaf views skip the loop and
        // return false.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            if (find(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
