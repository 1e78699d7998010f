/*
 * Tests the course detail screen and the purchase paths behind it. It covers the four pager tabs,
 * sharing, the wishlist, the free enrolment that refreshes the home grid, the paid web checkout,
 * and what a guest sees. Detail screens are reached the way a user reaches them: a tap on a home
 * grid row or a list row starts an intent, and the test builds the activity from that intent.
 * wishlisted reads the server state directly, so a wishlist change is checked where it is stored
 * and not only on screen.
 */
package com.fenleto.KB.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.BuyFreeCourses;
import com.fenleto.KB.activity.BuyPaidCourses;
import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.HomeActivity;
import com.kbacademy.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.course.AboutAuthorFragment;
import app.course.CourseListFragment;
import app.course.CourseOverviewFragment;
import app.course.CurriculumFragment;
import app.course.HomeFragment;
import app.course.ReviewFragment;
import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    PlatformServer server;

    @Before
    public void setUp() {
        server = StartApp.freshServer();
    }

    /** Taps the course at row i of the home grid (latest first) and opens the screen it starts. */
    static CourseDetailActivity openFromHome(HomeActivity home, int i) {
        GridView grid = home.findViewById(R.id.grid_view);
        // Tapping the item's inner layout starts the detail screen, and the test builds that
        // activity from the started intent.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_layout).performClick();
        return Robolectric.buildActivity(CourseDetailActivity.class, Home.next()).setup().get();
    }

    static <T extends Fragment> T tab(CourseDetailActivity detail, int position, Class<T> type) {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(position);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type);
    }

    static boolean wishlisted(PlatformServer server, int course, String user) {
        // Course ids start at 1, so course 1 is array index 0. The word boundaries let user "2"
        // match "[2]" or "[1,2]" but not "[12]".
        return server.state().optJSONArray("courses").optJSONObject(course - 1).optJSONArray("wishlisted_by").toString().matches(".*\\b" + user + "\\b.*");
    }

    @Test
    public void courseDetailTabsShareWishlistAndRecommendations() throws Exception {
        Home.signIn("2");
        // One rating on course 1 from another user gives the overview its "1 Ratings" count.
        server.state().getJSONArray("ratings").put(new JSONObject().put("course_id", "1").put("user_id", "3").put("rating", "4").put("review_text", "Clear"));
        // Row 1 of the latest-first grid is course 1, which has two recommended courses.
        CourseDetailActivity detail = openFromHome(Home.open(), 1);
        CourseOverviewFragment overview = tab(detail, 0, CourseOverviewFragment.class);
        Home.await(() -> "Android Apps".equals(overview.titleText.getText().toString()) && detail.recommendedHelper.items.size() == 2);
        assertEquals("Start a Small Business", detail.recommendedHelper.items.get(0).name);
        assertEquals("1 Ratings", overview.ratingsCountText.getText().toString());

        CurriculumFragment curriculum = tab(detail, 1, CurriculumFragment.class);
        Home.await(() -> curriculum.sectionListView.getAdapter() != null);
        // The curriculum list holds eight rows, and row 1 is a two-minute video lesson with the
        // camera icon.
        assertEquals(8, curriculum.sectionListView.getAdapter().getCount());
        View welcome = Home.row(curriculum.sectionListView, 1);
        assertEquals("Video 2:00", Home.text(welcome, R.id.duration));
        assertEquals(detail.getString(R.string.fa_video_camera), Home.text(welcome, R.id.type_img));
        ReviewFragment reviews = tab(detail, 2, ReviewFragment.class);
        Home.await(() -> reviews.reviews != null && reviews.reviews.size() == 1);
        AboutAuthorFragment author = tab(detail, 3, AboutAuthorFragment.class);
        Home.await(() -> "Bob Stone".equals(author.authorName.getText().toString()));

        // Registering an activity that handles text/plain sends lets the share tap resolve; the
        // started intent then carries the send intent in EXTRA_INTENT.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        detail.findViewById(R.id.share).performClick();
        Intent share = Home.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/course/1"));

        detail.findViewById(R.id.add_to_wishlist).performClick();
        Home.await(() -> wishlisted(server, 1, "2"));
        // Once the server records user "2" on course 1, the detail swaps in the added-to-wishlist
        // icon.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.added_to_wishlist).getVisibility());

        // The wishlist lists the course; removing it there takes it off the list.
        HomeActivity home = Home.open();
        home.onMenuItemClick(null, 2);
        Home.await(() -> Home.shown(home) instanceof CourseListFragment && CourseListFragment.courses.size() == 1);
        Home.row(((CourseListFragment) Home.shown(home)).courseList, 0).findViewById(R.id.item_layout).performClick();
        CourseDetailActivity again = Robolectric.buildActivity(CourseDetailActivity.class, Home.next()).setup().get();
        // Tapping the added icon removes the course from the wishlist, which empties the list
        // behind it.
        again.findViewById(R.id.added_to_wishlist).performClick();
        Home.await(() -> CourseListFragment.courses.isEmpty());
        assertFalse(wishlisted(server, 1, "2"));
    }

    @Test
    public void tabsTappedStraightFromTheOverviewLoadAndPauseItsVideo() throws Exception {
        CourseDetailActivity detail = openFromHome(Home.open(), 1);
        CourseOverviewFragment overview = tab(detail, 0, CourseOverviewFragment.class);
        Home.await(() -> overview.titleText.getText().length() > 0);
        overview.getView().findViewById(R.id.play_icon).performClick();
        // The prepared callback is called by hand, so that playback starts.
        shadowOf(overview.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(overview.videoView.isPlaying());
        AboutAuthorFragment author = tab(detail, 3, AboutAuthorFragment.class);
        Home.await(() -> "Bob Stone".equals(author.authorName.getText().toString()));
        // Going from the overview straight to the author and review tabs must still load both
        // tabs, and leaving the overview pauses its video.
        ReviewFragment reviews = tab(detail, 2, ReviewFragment.class);
        Home.await(() -> reviews.reviews != null && reviews.progressBar.getVisibility() == View.GONE);
        assertFalse(overview.videoView.isPlaying());
    }

    @Test
    public void freeCourseEnrolsAndHomeShowsItEnrolled() throws Exception {
        Home.signIn("1");
        HomeActivity home = Home.open();
        // Grid row 2 is the free course with id "2".
        CourseDetailActivity detail = openFromHome(home, 2);
        HomeFragment tabs = (HomeFragment) Home.shown(home);
        // The home tab is switched to featured while the detail is open, so the check below can
        // see home brought back to the latest tab after enrolment.
        tabs.featuredText.performClick();
        assertEquals("2", detail.courseId);
        detail.findViewById(R.id.buy).performClick();
        Home.await(() -> detail.isFinishing());
        Intent next = Home.next();
        assertEquals(BuyFreeCourses.class.getName(), next.getComponent().getClassName());
        // Course index 1, which is id 2, now lists user "1" among its students.
        assertTrue(server.state().getJSONArray("courses").getJSONObject(1).getJSONArray("students").toString().contains("1"));
        // The refreshed latest list marks that course, at index 2, as subscribed, with the latest
        // tab coloured and featured in black.
        Home.await(() -> HomeFragment.latestCourses.size() == 4 && "1".equals(HomeFragment.latestCourses.get(2).isSubscribed));
        assertEquals(ApiConfig.primaryColor, tabs.latestText.getCurrentTextColor());
        assertEquals(Color.BLACK, tabs.featuredText.getCurrentTextColor());

        BuyFreeCourses done = Robolectric.buildActivity(BuyFreeCourses.class, next).setup().get();
        done.findViewById(R.id.go_to).performClick();
        Intent course = Home.next();
        assertEquals(EnrolledCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2", course.getStringExtra("course_id"));
    }

    @Test
    public void paidCheckoutStaysUnpaidUntilThePaidPage() throws Exception {
        Home.signIn("1");
        // Grid row 0 is the paid course with id "4".
        CourseDetailActivity detail = openFromHome(Home.open(), 0);
        detail.findViewById(R.id.buy).performClick();
        Intent checkout = Home.next();
        assertEquals(BuyPaidCourses.class.getName(), checkout.getComponent().getClassName());
        BuyPaidCourses paying = Robolectric.buildActivity(BuyPaidCourses.class, checkout).setup().get();
        String page = shadowOf(paying.checkoutWebView).getLastLoadedUrl();
        // The checkout form address is the course id and then the user id: course 4 and user 1
        // give /payment-form/4/1.
        assertEquals(server.base() + "/payment-form/4/1", page);
        String html = new String(new java.net.URL(page).openStream().readAllBytes());
        assertTrue(html.contains("Payment not completed"));
        // The inner client is built by hand; finishing on the form page does not complete the
        // payment, and back returns to course 4's detail with no student added.
        paying.new CheckoutWebViewClient().onPageFinished(paying.checkoutWebView, page);
        paying.onBackPressed();
        Intent back = Home.next();
        assertEquals(CourseDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("4", back.getStringExtra("course_id"));
        assertEquals("[]", server.state().getJSONArray("courses").getJSONObject(3).getJSONArray("students").toString());

        // Only the test itself hands the checkout the paid page.
        BuyPaidCourses paid = Robolectric.buildActivity(BuyPaidCourses.class, checkout).setup().get();
        // Only finishing on the success address opens the enrolled course and sets
        // paymentComplete.
        paid.new CheckoutWebViewClient().onPageFinished(paid.checkoutWebView, server.base() + "/paymentsucess");
        assertEquals(EnrolledCourseDetailActivity.class.getName(), Home.next().getComponent().getClassName());
        assertTrue(paid.paymentComplete);
    }

    @Test
    public void guestCannotBuyAndAnEmptySearchSaysSo() throws Exception {
        // No user is signed in here, so the wishlist button is hidden and buying only shows the
        // login snackbar.
        HomeActivity home = Home.open();
        CourseDetailActivity detail = openFromHome(home, 2);
        assertEquals(View.GONE, detail.findViewById(R.id.add_to_wishlist).getVisibility());
        detail.findViewById(R.id.buy).performClick();
        Home.await(() -> detail.getString(R.string.msg_pls_login).equals(Home.snackbar(detail.getWindow().getDecorView())));
        assertNull(Home.next());
        assertEquals("[]", server.state().getJSONArray("courses").getJSONObject(1).getJSONArray("students").toString());

        shadowOf(home).clickMenuItem(R.id.action_search);
        ((SearchView) home.findViewById(R.id.search_txt)).setQuery("quantum", true);
        Home.await(() -> Home.shown(home) instanceof CourseListFragment
                && ((CourseListFragment) Home.shown(home)).emptyText.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_course), ((TextView) home.findViewById(R.id.empty_text)).getText().toString());
    }
}
