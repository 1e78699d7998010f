/*
 * Exercises the course catalogue inside HomeActivity: the home tabs and grid, the trending page
 * with its sections and view-all lists, search, category lists with their filter dialog, and the
 * My Courses and wishlist menu entries. Every test signs in as user "1" on a reset server. list()
 * waits until the shown fragment is a course list that has finished loading the expected number of
 * rows. names() then reads the course titles from that list's static courses, in order.
 */
package com.fenleto.KB.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.CourseDetailActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.HomeActivity;
import com.kbacademy.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.course.CourseListFragment;
import app.course.HomeFragment;
import app.course.TrendingFragment;
import app.course.model.CourseListing;
import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    PlatformServer server;

    @Before
    public void setUp() {
        server = StartApp.freshServer();
        Home.signIn("1");
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (CourseListing c : CourseListFragment.courses) names.add(c.getName());
        return names;
    }

    static CourseListFragment list(HomeActivity home, int rows) throws InterruptedException {
        // The top progress check keeps a count reached mid-load from passing while a further page
        // is still being fetched.
        Home.await(() -> Home.shown(home) instanceof CourseListFragment && ((CourseListFragment) Home.shown(home)).topProgress.getVisibility() != View.VISIBLE
                && CourseListFragment.courses.size() == rows);
        return (CourseListFragment) Home.shown(home);
    }

    @Test
    public void homeTabsOpenEnrolledAndOtherCourses() throws Exception {
        HomeActivity home = Home.open();
        HomeFragment tabs = (HomeFragment) Home.shown(home);
        // The home banner pager is expected to hold two pages.
        assertEquals(2, tabs.bannerPager.getAdapter().getCount());
        tabs.featuredText.performClick();
        GridView grid = home.findViewById(R.id.grid_view);
        // On the featured tab the first grid item is a course user "1" is enrolled in, and the
        // second is a free course.
        View enrolled = grid.getAdapter().getView(0, null, grid), free = grid.getAdapter().getView(1, null, grid);
        assertEquals("Android Apps", Home.text(enrolled, R.id.course_title));
        assertEquals("USD 49.99", Home.text(enrolled, R.id.original_price));
        assertEquals(home.getString(R.string.free_txt), Home.text(free, R.id.original_price));
        enrolled.findViewById(R.id.item_layout).performClick();
        // An enrolled course opens the enrolled detail screen, while any other course opens the
        // plain detail with its id and a "page_course" of "featured".
        assertEquals(EnrolledCourseDetailActivity.class.getName(), Home.next().getComponent().getClassName());
        free.findViewById(R.id.item_layout).performClick();
        Intent detail = Home.next();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("course_id"));
        assertEquals("featured", detail.getStringExtra("page_course"));
    }

    @Test
    public void trendingSectionsRecommendationsAndViewAll() throws Exception {
        // Adds a fifth course that is free, has 2000 views and the latest created date, so it
        // heads the view-all list checked below.
        server.state().getJSONArray("courses").put(new JSONObject("{\"id\":5,\"name\":\"Python Basics\",\"image\":\"/media/course5.png\","
                + "\"rating\":\"3.0\",\"price\":\"0\",\"author\":\"Bob Stone\",\"category_id\":\"1\",\"views\":2000,\"created\":\"2026-06-01\","
                + "\"description\":\"Scripts for everyday work.\",\"students\":[],\"wishlisted_by\":[]}"));
        HomeActivity home = Home.open();
        home.findViewById(R.id.course_layout).performClick();
        Home.await(() -> home.getSupportFragmentManager().findFragmentByTag("TrendingFrag") != null
                && ((TrendingFragment) home.getSupportFragmentManager().findFragmentByTag("TrendingFrag")).trendingContainer.getChildCount() > 0);
        TrendingFragment trending = (TrendingFragment) home.getSupportFragmentManager().findFragmentByTag("TrendingFrag");
        // Section sizes as served: trending 5, new 5, staff 2, digital 2, plus 4 recommendations.
        assertEquals(5, trending.trendingContainer.getChildCount());
        assertEquals(5, trending.newContainer.getChildCount());
        assertEquals(2, trending.staffContainer.getChildCount());
        assertEquals(2, trending.digitalContainer.getChildCount());
        assertEquals(4, trending.recommendedItems.size());
        assertEquals(View.VISIBLE, trending.trendingRipple.getVisibility());
        assertEquals(View.INVISIBLE, trending.staffRipple.getVisibility());

        // A second page that fails is asked for again on the next scroll to the end.
        String viewAllUrl = ApiConfig.viewAllUrl;
        // The click, the idle and the URL swap all happen while the server object's lock is held,
        // so the first page is requested before the view-all address is changed.
        synchronized (server) {
            trending.trendingViewAll.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ApiConfig.viewAllUrl = ApiConfig.API + "no_such_endpoint";
        }
        // The first page of the view-all list holds three courses; the next page then goes to the
        // missing endpoint and fails.
        CourseListFragment viewAll = list(home, 3);
        StartApp.settle(home);
        // Restoring the address lets the retry succeed.
        ApiConfig.viewAllUrl = viewAllUrl;
        // Selecting row 2, the last of three, reaches the end of the list, which asks for the page
        // again and brings the count to five.
        viewAll.courseList.setSelection(2);
        list(home, 5);
        assertEquals("Python Basics", names().get(0));
        assertEquals("Start a Small Business", names().get(4));

        home.getSupportFragmentManager().popBackStackImmediate();
        // Back on the trending page, the test waits until its four recommendations are present
        // again before opening their view-all list.
        Home.await(() -> trending.recommendedItems.size() == 4);
        trending.recommendedViewAll.performClick();
        list(home, 4);
        assertEquals("Start a Small Business", names().get(0));

        // Back from a list while offline rebuilds the page.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turning off both the default network and the active network info makes the device look
        // offline before the back navigation.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(trending.getView() != null);
    }

    @Test
    public void searchFilterAndCategoryLists() throws Exception {
        HomeActivity home = Home.open();
        shadowOf(home).clickMenuItem(R.id.action_search);
        ((SearchView) home.findViewById(R.id.search_txt)).setQuery("java", true);
        // The query "java" matches exactly one course.
        list(home, 1);
        assertEquals("Java from Scratch", names().get(0));

        home.getSupportFragmentManager().popBackStackImmediate();
        // Drawer row 1 opens the Design category, a list with one course and the category name as
        // its title.
        home.navigationDrawer.drawerList.getAdapter().getView(1, null, home.navigationDrawer.drawerList).findViewById(R.id.item_layout).performClick();
        CourseListFragment design = list(home, 1);
        assertEquals("Colour and Layout", names().get(0));
        assertEquals("Design", design.titleText.getText().toString());

        design.filterButton.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The instructor-level options start hidden, before their header is tapped.
        assertEquals(View.GONE, filter.findViewById(R.id.ins_level).getVisibility());
        // A panel's choices exclude each other, so the later tap wins.
        filter.findViewById(R.id.fifty).performClick();
        filter.findViewById(R.id.lessthan_fifty).performClick();
        assertFalse(((RadioButton) filter.findViewById(R.id.fifty)).isChecked());
        // Opening the instructor-level panel hides the price panel.
        filter.findViewById(R.id.ins_layout).performClick();
        assertEquals(View.GONE, filter.findViewById(R.id.price).getVisibility());
        filter.findViewById(R.id.appropriate).performClick();
        filter.findViewById(R.id.sort_layout).performClick();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.sort_by).getVisibility());
        filter.findViewById(R.id.most_viewed).performClick();
        filter.findViewById(R.id.apply).performClick();
        // Courses of any level under 50 are filtered within the category.
        StartApp.settle(home);
        assertEquals(List.of("Colour and Layout"), names());
        // With "appropriate" chosen for level and "most viewed" for sort, the fragment keeps the
        // filters as "all" and "mostviewed".
        assertEquals("all mostviewed", design.levelFilter + " " + design.sortFilter);
    }

    @Test
    public void myCoursesFeatureAndWishlist() throws Exception {
        HomeActivity home = Home.open();
        // Menu entry 1 opens My Courses and entry 2 the wishlist; the view and menu item arguments
        // are not needed, so null is passed.
        home.onMenuItemClick(null, 1);
        CourseListFragment mine = list(home, 1);
        View row = Home.row(mine.courseList, 0);
        assertEquals("Android Apps", Home.text(row, R.id.course_title));
        // Completion shows the percentage number followed by the localized suffix, here 16.
        assertEquals("16" + home.getString(R.string.percent_completed), Home.text(row, R.id.completion_text));
        row.findViewById(R.id.featured_txt).performClick();
        Home.await(() -> home.getString(R.string.unfeatured).equals(Home.text(Home.row(mine.courseList, 0), R.id.featured_txt)));
        // Featuring stores the user id in the course's "featured_by" array on the server, so
        // course 1 lists exactly user 1.
        assertEquals("[1]", server.state().getJSONArray("courses").getJSONObject(0).getJSONArray("featured_by").toString());

        home.onMenuItemClick(null, 2);
        // Waits for the wishlist fragment to replace My Courses, so list() does not match the old
        // list, which also has one row.
        Home.await(() -> Home.shown(home) != mine);
        list(home, 1);
        assertEquals("Java from Scratch", names().get(0));
        assertTrue(CourseListFragment.courses.get(0).getWishlisted().equals("1"));
    }
}
