/*
 * Robolectric tests that open the home screen and click rows of its navigation drawer, checking
 * either which fragment ends up in container_body or which activity the click started. The
 * expected targets differ by who is signed in: a user with a business package, user "2" with a
 * name in the session preferences, and a guest with cleared preferences. home() builds and settles
 * the activity. show() clicks and then idles once for a fixed time before reading the fragment,
 * while click() polls until the application records a started activity. setUp replaces the server
 * before every test, but the session preferences are written directly, so each preference edit has
 * to come before the home() call it is meant to affect.
 */
package com.fenleto.KB.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.HomeActivity;
import com.fenleto.KB.activity.StartupActivity;
import com.fenleto.KB.business_package.BusinessPackage;
import com.fenleto.KB.business_package.User_List_Activity;
import com.fenleto.KB.membership_package.Membership_Details_Activity;
import com.fenleto.KB.membership_package.Membership_Plan_Activity;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import platform.PlatformServer;

import app.askquestion.QuestionsTabsFragment;
import app.course.CourseListFragment;
import app.course.HomeFragment;
import app.course.TrendingFragment;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins with the server that freshServer gives
        // rather than one changed by an earlier test.
        StartApp.freshServer();
    }

    static HomeActivity home() throws Exception {
        // setup() takes the activity through create, start and resume. settle then lets pending
        // work finish before any view is read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(home);
        return home;
    }

    /** Clicks a drawer row and lets the drawer close and the stand-in answer; returns the screen started, if any. */
    static Intent click(View row) throws Exception {
        row.performClick();
        // Makes up to 1000 rounds of 100 ms of main-looper time plus a 20 ms real sleep. That is
        // 100 s of simulated time and about 20 s of wall time before giving up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns. Each click therefore consumes
            // its own intent, and a later click only sees activities started after it.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        }
        // Callers call getComponent on the result straight away, so when nothing starts the test
        // fails with a NullPointerException rather than an assertion message.
        return null;
    }

    /** Clicks a drawer row that swaps the content and returns the fragment shown after the drawer has closed. */
    static Fragment show(HomeActivity home, View row) {
        row.performClick();
        // This is one fixed 400 ms idle, not a poll. If the fragment swap is scheduled later than
        // that, the fragment that was shown before is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void signedInUserReachesEachArea() throws Exception {
        StartApp.signIn("ann@example.com", "secret1");
        HomeActivity home = home();
        FragmentDrawer drawer = home.navigationDrawer;
        // loginSignupText is a static field, so it holds the label of whichever drawer was created
        // most recently.
        assertEquals("ann", FragmentDrawer.loginSignupText.getText().toString());

        assertTrue(show(home, drawer.courseLayout) instanceof TrendingFragment);
        assertTrue(show(home, drawer.questionLayout) instanceof QuestionsTabsFragment);
        assertTrue(show(home, drawer.homeLayout) instanceof HomeFragment);
        // Row 0 of the category list is built through the adapter, the same way the list draws it,
        // and its item_layout is clicked. The opened fragment's selected_category_id must equal
        // the id of the first loaded category.
        Fragment category = show(home, drawer.drawerList.getAdapter().getView(0, null, drawer.drawerList).findViewById(R.id.item_layout));
        assertTrue(category instanceof CourseListFragment);
        assertEquals(drawer.categories.get(0).id, category.getArguments().getString("selected_category_id"));

        // Ann holds no membership but a business package.
        assertEquals(Membership_Plan_Activity.class.getName(), click(home.findViewById(R.id.membership_plans_layout)).getComponent().getClassName());
        // For this user the business package row leads to User_List_Activity, whereas the member
        // and the guest in the other test get BusinessPackage.
        assertEquals(User_List_Activity.class.getName(), click(drawer.businessPackageLayout).getComponent().getClassName());
    }

    @Test
    public void categoriesThatArriveAfterTheScreenIsClosedAreDropped() throws Exception {
        // The stand-in answers only once the screen has been closed.
        synchronized (PlatformServer.shared()) {
            // The activity is created and torn down while the test holds the monitor of the shared
            // server object, so no request made during the lifecycle can be answered until
            // destroy() has returned.
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        }
        // The test has no assertion. It fails only if delivering the late answer to the destroyed
        // screen throws while settling.
        StartApp.settle(null);
    }

    @Test
    public void memberAndGuestGetTheirOwnEntries() throws Exception {
        // User "2" is written straight into the session preferences with a name but no access
        // token. Going by the assertions below, this user is handled as a member.
        App.getSession().getPreferences().edit().putString("user_id", "2").putString("userName", "bob").commit();
        HomeActivity member = home();
        Intent details = click(member.findViewById(R.id.membership_plans_layout));
        assertEquals(Membership_Details_Activity.class.getName(), details.getComponent().getClassName());
        // The default passed here is false, so a missing mem_details_drawer extra fails the check
        // just as a false one would.
        assertTrue(details.getBooleanExtra("mem_details_drawer", false));
        assertEquals(BusinessPackage.class.getName(), click(member.navigationDrawer.businessPackageLayout).getComponent().getClassName());

        // Clearing the preferences removes user_id, so the next home() builds the guest version of
        // the drawer.
        App.getSession().getPreferences().edit().clear().commit();
        HomeActivity guest = home();
        assertEquals(guest.getString(R.string.side_bar_acc_setup), FragmentDrawer.loginSignupText.getText().toString());
        assertEquals(Membership_Plan_Activity.class.getName(), click(guest.findViewById(R.id.membership_plans_layout)).getComponent().getClassName());
        assertEquals(BusinessPackage.class.getName(), click(guest.navigationDrawer.businessPackageLayout).getComponent().getClassName());
        // For a guest the label itself is the sign-in entry. It must start StartupActivity with
        // page set to "logout".
        Intent signIn = click(FragmentDrawer.loginSignupText);
        assertEquals(StartupActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("logout", signIn.getStringExtra("page"));
    }
}
