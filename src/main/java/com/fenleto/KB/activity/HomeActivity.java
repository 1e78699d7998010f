package com.fenleto.KB.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import b.b.k.n;
import b.l.a.i_2;
import b.l.a.s;
import b.w.y;

import com.fenleto.KB.App;
import com.fenleto.KB.fragments.FragmentDrawer;
import com.kbacademy.android.R;

import app.course.HomeFragment;
import app.course.CourseListFragment;
import app.misc.ApiConfig;
import d.g.w0.q;
import d.p.a.a.ContextMenuDialogFragment;
import d.p.a.a.MenuObject;
import d.p.a.a.MenuParams;
import d.p.a.a.k.c_2;
import d.p.a.a.k.d_2;

import java.util.ArrayList;
import java.util.List;

/*

HomeActivity provides the user with access to various functionality.

 */
public class HomeActivity extends n implements FragmentDrawer.DrawerCallback, c_2, d_2 {


    public Fragment currentFragment = null;
    public Toolbar toolbar;
    public FragmentDrawer navigationDrawer;
    public static SearchView searchView;
    public static HomeActivity instance = null;
    public static boolean pendingFragmentReset = false;
    public i_2 fragmentManager;
    public ContextMenuDialogFragment menuFragment;
    public List<MenuObject> menuItems;
    public Bitmap menuIcon;
    public SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.e(Gravity.START)) {
            drawer.a(Gravity.START);
        } else {
            super.onBackPressed();

            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This static reference lets other code reach the live activity. It is cleared in
        // onDestroy so it never points at a destroyed instance.
        instance = this;

        setContentView(R.layout.activity_main);

        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);
        String color = "??" + ApiConfig.primaryColor;
        a(toolbar);
        n().d(true);

        // The shared session preferences are read later for logout and to pick which options menu
        // to inflate.
        preferences = App.getSession().getPreferences();

        // set up search bar
        searchView = (SearchView) findViewById(R.id.search_txt);
        // The search bar stays hidden until the search action makes it visible.
        searchView.setVisibility(View.GONE);
        searchView.setSubmitButtonEnabled(true);
           searchView.setSubmitButtonEnabled(true);


        // hide the keyboard
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        // Returning false lets SearchView also run its own default close behaviour after it is
        // hidden.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setVisibility(View.GONE);
                return false;
            }
        });
        // Submitting a query hides the bar and opens a new CourseListFragment with which_list
        // "search" and the query as search_txt. Returning false keeps SearchView's default submit
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // hide the search bar
                searchView.setVisibility(View.GONE);

                // show the search results
                Bundle bundle = new Bundle();
                bundle.putString("which_list","search");
                bundle.putString("search_txt",query);
                currentFragment = new CourseListFragment();
                currentFragment.k(bundle);
                if (currentFragment != null) {
                    s crntTransaction = h().a();
                    crntTransaction.a(R.id.container_body, currentFragment);
                    crntTransaction.a((String) null);
                    crntTransaction.a();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // set up navigation drawer
        navigationDrawer = (FragmentDrawer) h().a(R.id.fragment_navigation_drawer);
        navigationDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        navigationDrawer.setDrawerCallback(this);
        navigationDrawer.attachActivity(this);
        // set up FragmentManager
        fragmentManager = h();

        String title = getString(R.string.app_name);
        HomeFragment homeFragment = new HomeFragment();
        if (homeFragment != null) {
            s fragmentTransaction = h().a();
            fragmentTransaction.b(R.id.container_body, homeFragment);
            fragmentTransaction.a();
        }



        // setup menu
        MenuParams params = new MenuParams();
        // The menu is placed using the toolbar height, read from resources in pixels and truncated
        // to int.
        params.b = (int) getResources().getDimension(R.dimen.tool_bar_height);

        menuItems = new ArrayList<>();

        MenuObject closeItem = new MenuObject();

        menuIcon = y.a(y.a(getResources().getDrawable(R.drawable.close_menu)), ApiConfig.primaryColor);
        closeItem.a(menuIcon);

        MenuObject mycourse = new MenuObject(getResources().getString(R.string.my_courses));
        menuIcon = y.a(y.a(getResources().getDrawable(R.drawable.book_menu)), ApiConfig.primaryColor);
        mycourse.a(menuIcon);

        MenuObject downloads = new MenuObject(getResources().getString(R.string.wishlist));
        menuIcon = y.a(y.a(getResources().getDrawable(R.drawable.wishlist_menu)), ApiConfig.primaryColor);
        downloads.a(menuIcon);



        MenuObject settings = new MenuObject(getResources().getString(R.string.settings));
        menuIcon = y.a(y.a(getResources().getDrawable(R.drawable.settings_menu)), ApiConfig.primaryColor);
        settings.a(menuIcon);

        MenuObject logout = new MenuObject(getResources().getString(R.string.logout));
        menuIcon = y.a(y.a(getResources().getDrawable(R.drawable.logout_menu)), ApiConfig.primaryColor);
        logout.a(menuIcon);

        // The order of insertion sets the positions handled in b(): 0 close, 1 my courses, 2
        // wishlist, 3 settings, 4 logout.
        menuItems.add(closeItem);


        menuItems.add(mycourse);

        menuItems.add(downloads);
        menuItems.add(settings);

        menuItems.add(logout);

        params.c = menuItems;
        params.h = true;
        menuFragment = new ContextMenuDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_MENU_PARAMS", params);
        menuFragment.k(bundle);
        // This activity receives the menu's callbacks, a() and b(), as the c_2 and d_2 listeners.
        menuFragment.m0 = this;
        menuFragment.n0 = this;


    }

    @Override
    public void onResume() {
        super.onResume();
        // close the search bar if user ends up back in this activity
        searchView.setVisibility(View.GONE);
        n().b(R.string.app_name);
        // rebase history
        if (pendingFragmentReset) {
            if (instance != null) {
                i_2 manager = instance.h();
                try {
                    manager.a(null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingFragmentReset = false;
        }
    }

    @Override
    public void a(View view, int position) {

    }

    @Override
    public void b(View view, int position) {


        // Position 0, the close item, has no action here. Each other action runs 350 ms after the
        // tap, through a Handler on the main thread.
        if(position==1)
        {
            searchView.setVisibility(View.GONE);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {

                    Bundle bundle = new Bundle();
                    bundle.putString("which_list","my_courses");
                    bundle.putString("title", getResources().getString(R.string.my_courses));
                    currentFragment = new CourseListFragment();
                    currentFragment.k(bundle);
                    if (currentFragment != null) {
                        s crntTransaction = h().a();
                        // 4099 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN (0x1003), the standard
                        // open animation.
                        crntTransaction.f = 4099;
                        crntTransaction.a(R.id.container_body, currentFragment);
                        crntTransaction.a((String) null);
                        crntTransaction.a();
                    }
                }
            };

            handler.postDelayed(r, 350);

        }
        if(position==2)
        {
            searchView.setVisibility(View.GONE);
            // The wishlist fragment is built right away but added only when the delayed runnable
            // runs. If another tap replaces currentFragment within those 350 ms, the newer
            // fragment is the one added.
            Bundle bundle = new Bundle();
                    bundle.putString("which_list","wishlist");
                    bundle.putString("title", getResources().getString(R.string.my_wishlist));
                    currentFragment = new CourseListFragment();
                    currentFragment.k(bundle);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (currentFragment != null) {
                        s crntTransaction = h().a();
                        crntTransaction.f = 4099;
                        crntTransaction.a(R.id.container_body, currentFragment);
                        crntTransaction.a((String) null);
                        crntTransaction.a();
                    }
                }
            };

            handler.postDelayed(r, 350);
        }
        if(position==3)
        {
            searchView.setVisibility(View.GONE);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {

                    // Settings opens ViewProfileActivity rather than a fragment, so nothing is
                    // added to this activity's back stack.
                    Intent intent = new Intent(HomeActivity.this, ViewProfileActivity.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);

                }
            };

            handler.postDelayed(r, 350);
        }

        if(position==4)
        {
            searchView.setVisibility(View.GONE);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    // Logout removes the stored user keys, blanks the tokens, clears the session
                    // and web cookies, and then restarts at StartupActivity.
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("notes");
                    editor.remove("user_id");
                    editor.remove("email");
                    editor.remove("userName");
                    editor.remove("IMAGE_URL");
                    editor.apply();

                    q.b().a();
                    // The tokens are overwritten with empty strings rather than removed, so their
                    // keys still exist after logout.
                    editor.putString("ACCESS_TOKEN","");
                    editor.putString("ACCESS_TOKEN_SECRET","");
                    editor.commit();
                    App.getSession().clear();

                    android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                    cookieManager.removeAllCookie();

                    Intent intent = new Intent(HomeActivity.this, StartupActivity.class);
                    intent.putExtra("page","logout");
                    // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                    // cannot return to the logged-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            };

            handler.postDelayed(r, 350);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (preferences.getString("user_id","")!="") {
            getMenuInflater().inflate(R.menu.menu_main, menu);

        } else {
            getMenuInflater().inflate(R.menu.menu, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.context_menu) {
            // The menu dialog is shown only if none is already attached under its tag, so repeated
            // taps cannot stack copies.
            if (fragmentManager.a(ContextMenuDialogFragment.p0) == null) {
                menuFragment.a(fragmentManager, ContextMenuDialogFragment.p0);
            }
            return true;
        }
        if (id == R.id.action_search) {
            searchView.setVisibility(View.VISIBLE);
            // Expanding the view opens the query field immediately instead of leaving only the
            // search icon.
            searchView.setIconified(false);
            searchView.setSubmitButtonEnabled(true);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
