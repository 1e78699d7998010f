/*
 * Drives the app's launch screen under Robolectric against a freshly reset server and checks both
 * start paths. With no stored user, the launcher routes to the intro pager, and from there to
 * e-mail sign-in. After a sign-in, it routes to the home screen, whose course grid fills from the
 * server. Each step builds a screen, collects the intent it started through StartApp.settle, and
 * builds the next screen from that intent.
 */
package com.fenleto.KB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.kbacademy.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.course.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        // Resets the server before each test, so both tests start from the same courses and users
        // with nobody signed in.
        StartApp.freshServer();
    }

    @Test
    public void firstLaunchOpensIntroThenSignIn() throws Exception {
        Robolectric.buildActivity(Launcher_Screen.class).setup();
        // With no activity passed, settle returns the intent the launcher started; an empty "page"
        // extra is what the intro screen is expected to receive on a first launch.
        Intent next = StartApp.settle(null);
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("page"));

        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, next).setup().get();
        // The intro pager is expected to hold four pages, with the header showing the first
        // welcome text on page one.
        assertEquals(4, StartupActivity.flipView.getPageCount());
        assertEquals(screen.getString(R.string.wlc_txt1), ((TextView) screen.findViewById(R.id.header)).getText().toString());

        // Skip turns to the login page, whose sign-in button opens the e-mail sign-in screen.
        screen.findViewById(R.id.skip_btn).performClick();
        // The bottom layout becoming visible is how the test knows the skip reached the login
        // page, before it taps sign-in there.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_layout).getVisibility());
        // The ripple layout passes its click listener on to its child.
        screen.findViewById(R.id.sign_in).performClick();
        Intent signIn = StartApp.settle(null);
        assertEquals(SigninActivity.class.getName(), signIn.getComponent().getClassName());
        // The "from_page" extra of "startup" is what the sign-in screen receives when it is opened
        // from the intro.
        assertEquals("startup", signIn.getStringExtra("from_page"));
    }

    @Test
    public void storedUserReachesHomeWithCourses() throws Exception {
        // A user is stored before the launcher is built, so the launcher takes the home path
        // instead of the intro.
        StartApp.signIn("ann@example.com", "secret1");
        Robolectric.buildActivity(Launcher_Screen.class).setup();
        Intent next = StartApp.settle(null);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Settling on the home activity lets its course requests answer before the grid's adapter
        // is read.
        StartApp.settle(home);
        GridView grid = home.findViewById(R.id.grid_view);
        assertNotNull(grid.getAdapter());
        // The latest courses come first, newest first.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Start a Small Business", ((HomeFragment.CourseAdapter) grid.getAdapter()).courses.get(0).title);
        // The session keeps the signed-in user's id, "1" for the account signed in above.
        assertEquals("1", App.getSession().getUserId());
    }
}
