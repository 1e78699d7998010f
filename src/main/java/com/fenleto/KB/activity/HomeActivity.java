/*
 * Main screen after sign-in. It has a toolbar, a navigation drawer, a search bar that starts
 * hidden, and a five-entry context menu. The content area container_body shows HomeFragment first.
 * A search submit or a menu choice replaces that content with a CourseListFragment, and each
 * replacement is added to the back stack, so Back returns to the previous content. onResume
 * empties that stack when the static pendingFragmentReset flag is true. Menu actions run 350 ms
 * after the tap. Logout clears the stored user data, the session and the cookies, then starts
 * StartupActivity in a new task.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenleto.KB.App;
import com.fenleto.KB.fragments.FragmentDrawer;
import com.kbacademy.android.R;

import app.course.HomeFragment;
import app.course.CourseListFragment;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import com.facebook.login.LoginManager;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/*

HomeActivity provides the user with access to various functionality.

 */
public class HomeActivity extends AppCompatActivity implements FragmentDrawer.DrawerCallback, OnMenuItemClickListener, OnMenuItemLongClickListener {


    /**
     * Holds the list fragment most recently built for a search or a menu choice. Each new choice
     * overwrites it.
     */
    public Fragment currentFragment = null;
    public Toolbar toolbar;
    public FragmentDrawer navigationDrawer;
    /**
     * Static, so every HomeActivity shares it. It refers to the search bar found by the most
     * recent onCreate.
     */
    public static SearchView searchView;
    /**
     * Set at the start of onCreate and cleared in onDestroy. When it is null, no HomeActivity is
     * alive.
     */
    public static HomeActivity instance = null;
    /**
     * Read in onResume. When it is true, the next onResume pops the whole fragment back stack and
     * then sets the flag back to false.
     */
    public static boolean pendingFragmentReset = false;
    public FragmentManager fragmentManager;
    public ContextMenuDialogFragment menuFragment;
    public List<MenuObject> menuItems;
    /**
     * Scratch bitmap that is reused while each menu icon is built and tinted.
     */
    public Bitmap menuIcon;
    public SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        // Back closes the drawer when it is open. Only when the drawer is closed does Back leave
        // the activity, using the enter and exit animations.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();

            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The instance is set before the layout is built, so it refers to this activity for the
        // whole of its life.
        instance = this;

        setContentView(R.layout.activity_main);

        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up button. setupDrawer receives this toolbar further down.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = App.getSession().getPreferences();

        // set up search bar
        searchView = (SearchView) findViewById(R.id.search_txt);
        // The search bar stays hidden until the user picks the search action in
        // onOptionsItemSelected.
        searchView.setVisibility(View.GONE);
        searchView.setSubmitButtonEnabled(true);
           searchView.setSubmitButtonEnabled(true);


        // hide the keyboard
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Dismisses any soft keyboard that is tied to the search bar's window.
        mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView also carry out its own default close handling
                // after the bar is hidden.
                searchView.setVisibility(View.GONE);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // hide the search bar
                searchView.setVisibility(View.GONE);

                // show the search results
                Bundle bundle = new Bundle();
                // The query is passed to CourseListFragment under search_txt, and which_list is
                // set to "search".
                bundle.putString("which_list","search");
                bundle.putString("search_txt",query);
                currentFragment = new CourseListFragment();
                currentFragment.setArguments(bundle);
                if (currentFragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_body, currentFragment);
                    // Adding the search results to the back stack lets Back return to the content
                    // that was shown before.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                // Returning false lets SearchView also carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // set up navigation drawer
        navigationDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Connects the drawer fragment to the DrawerLayout and the toolbar. This activity then
        // receives the drawer's callbacks.
        navigationDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        navigationDrawer.setDrawerCallback(this);
        navigationDrawer.attachActivity(this);
        // set up FragmentManager
        fragmentManager = getSupportFragmentManager();

        String title = getString(R.string.app_name);
        HomeFragment homeFragment = new HomeFragment();
        if (homeFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // HomeFragment is added without a back-stack entry, so it stays as the base that a
            // full pop in onResume returns to.
            fragmentTransaction.replace(R.id.container_body, homeFragment);
            fragmentTransaction.commit();
        }



        // setup menu
        MenuParams params = new MenuParams();
        // Gives the menu the toolbar's height, taken from the tool_bar_height dimension.
        params.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));

        menuItems = new ArrayList<>();

        // The close entry has only an icon and no title. Position 0 matches no branch in
        // onMenuItemClick, so picking it only dismisses the menu.
        MenuObject closeItem = new MenuObject();

        menuIcon = MiscUtils.tintBitmap(MiscUtils.drawableToBitmap(getResources().getDrawable(R.drawable.close_menu)), ApiConfig.primaryColor);
        closeItem.setBitmap(menuIcon);

        MenuObject myCourses = new MenuObject(getResources().getString(R.string.my_courses));
        menuIcon = MiscUtils.tintBitmap(MiscUtils.drawableToBitmap(getResources().getDrawable(R.drawable.book_menu)), ApiConfig.primaryColor);
        myCourses.setBitmap(menuIcon);

        MenuObject wishlist = new MenuObject(getResources().getString(R.string.wishlist));
        menuIcon = MiscUtils.tintBitmap(MiscUtils.drawableToBitmap(getResources().getDrawable(R.drawable.wishlist_menu)), ApiConfig.primaryColor);
        wishlist.setBitmap(menuIcon);



        MenuObject settings = new MenuObject(getResources().getString(R.string.settings));
        menuIcon = MiscUtils.tintBitmap(MiscUtils.drawableToBitmap(getResources().getDrawable(R.drawable.settings_menu)), ApiConfig.primaryColor);
        settings.setBitmap(menuIcon);

        MenuObject logout = new MenuObject(getResources().getString(R.string.logout));
        menuIcon = MiscUtils.tintBitmap(MiscUtils.drawableToBitmap(getResources().getDrawable(R.drawable.logout_menu)), ApiConfig.primaryColor);
        logout.setBitmap(menuIcon);

        // The order of insertion sets the positions handled in onMenuItemClick(): 0 close, 1 my
        // courses, 2 wishlist, 3 settings, 4 logout.
        menuItems.add(closeItem);


        menuItems.add(myCourses);

        menuItems.add(wishlist);
        menuItems.add(settings);

        menuItems.add(logout);

        params.setMenuObjects(menuItems);
        // A tap outside the menu dismisses it.
        params.setClosableOutside(true);
        menuFragment = new ContextMenuDialogFragment();
        Bundle bundle = new Bundle();
        // The menu settings reach ContextMenuDialogFragment as a parcelable under the
        // BUNDLE_MENU_PARAMS key.
        bundle.putParcelable("BUNDLE_MENU_PARAMS", params);
        menuFragment.setArguments(bundle);
        // This activity receives the menu's click and long-click callbacks.
        menuFragment.setItemClickListener(this);
        menuFragment.setItemLongClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // close the search bar if user ends up back in this activity
        searchView.setVisibility(View.GONE);
        // The title is reset on every resume, replacing any title shown while another screen was
        // in front.
        getSupportActionBar().setTitle(R.string.app_name);
        // rebase history
        if (pendingFragmentReset) {
            if (instance != null) {
                FragmentManager manager = instance.getSupportFragmentManager();
                try {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which leaves
                    // only HomeFragment. Any exception is only logged, and the flag is still
                    // cleared.
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingFragmentReset = false;
        }
    }

    /**
     * Long clicks on menu entries are ignored.
     */
    @Override
    public void onMenuItemLongClick(View view, int position) {

    }

    @Override
    public void onMenuItemClick(View view, int position) {


        // Each branch hides the search bar and then runs its action through a Handler 350 ms
        // later. Position 1 builds and commits the my_courses list, titled with the my_courses
        // string.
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
                    currentFragment.setArguments(bundle);
                    if (currentFragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.replace(R.id.container_body, currentFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            };

            handler.postDelayed(r, 350);

        }
        // Unlike position 1, the wishlist fragment is built at once but committed later. The
        // runnable reads currentFragment when it runs, 350 ms after the tap.
        if(position==2)
        {
            searchView.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
                    bundle.putString("which_list","wishlist");
                    bundle.putString("title", getResources().getString(R.string.my_wishlist));
                    currentFragment = new CourseListFragment();
                    currentFragment.setArguments(bundle);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (currentFragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.replace(R.id.container_body, currentFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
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

                    // The settings entry opens ViewProfileActivity with the open_next and
                    // close_main animations.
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
                    // Logout removes the stored user keys, signs out of Facebook and blanks both
                    // tokens. It then clears the app session, removes all WebView cookies and
                    // restarts at StartupActivity with page set to "logout".
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("notes");
                    editor.remove("user_id");
                    editor.remove("email");
                    editor.remove("userName");
                    editor.remove("IMAGE_URL");
                    editor.apply();

                    LoginManager.getInstance().logOut();
                    // The tokens are set to an empty string instead of being removed. Later reads
                    // get "" and not a caller's default value.
                    editor.putString("ACCESS_TOKEN","");
                    editor.putString("ACCESS_TOKEN_SECRET","");
                    editor.commit();
                    App.getSession().clearSession();

                    android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                    cookieManager.removeAllCookie();

                    Intent intent = new Intent(HomeActivity.this, StartupActivity.class);
                    intent.putExtra("page","logout");
                    // NEW_TASK together with CLEAR_TASK clears the task, so Back cannot return to
                    // this screen after logout.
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
        // Cleared so that the static reference stops pointing at a destroyed activity.
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.context_menu) {
            // The menu is shown only when no fragment with its tag is already attached, so a
            // second tap does not open a second copy.
            if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                menuFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
            }
            return true;
        }
        if (id == R.id.action_search) {
            searchView.setVisibility(View.VISIBLE);
            // setIconified(false) expands the search field so that the user can type straight
            // away.
            searchView.setIconified(false);
            searchView.setSubmitButtonEnabled(true);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
