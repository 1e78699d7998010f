/*
 * Robolectric tests cover the ways into the app. They check the launcher's routing online and
 * offline, and the theme and currency it takes from the server's settings. They also cover the
 * intro pages, sign-up with its duplicate checks, password reset from sign-in, Facebook and
 * Twitter sign-up followed by a sign-in as the now known user, and the drawer header and menu for
 * profile and logout. setUp resets the PlatformServer through StartApp.freshServer and keeps it,
 * so tests can seed its settings and read what it recorded. Navigation is followed with
 * StartApp.settle, while menu, next and twitterApproves reproduce a context-menu tap, delayed
 * navigation and the approval page.
 */
package com.fenleto.KB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.kbacademy.android.R;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Kept from setUp so tests can change the settings, read the recorded reset requests and build
     * URLs from its base.
     */
    PlatformServer server;

    @Before
    public void setUp() {
        server = StartApp.freshServer();
    }

    @Test
    public void startSetsTheThemeAndRoutesOnlineAndOffline() throws Exception {
        // The settings object in the server's state is changed before the launcher is built, so
        // the launcher's request reads EUR and this colour.
        server.state().getJSONObject("settings").put("currency_code", "EUR").put("color_code", "#aa3355");
        // With isFirstLaunch stored as the string true, the launcher routes to StartupActivity
        // with page logout rather than to the intro.
        App.getSession().getPreferences().edit().putString("isFirstLaunch", "true").commit();
        Robolectric.buildActivity(Launcher_Screen.class).setup();
        // settle never reads its activity argument, so null works when no activity object was
        // kept.
        Intent next = StartApp.settle(null);
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("page"));
        assertEquals("EUR", ApiConfig.currencyCode);
        assertEquals(Color.parseColor("#aa3355"), ApiConfig.primaryColor);
        // The faded colour is the primary colour with alpha 0x99 in front, so #aa3355 gives
        // #99aa3355.
        assertEquals(Color.parseColor("#99aa3355"), ApiConfig.primaryColorFaded);
        // ApiConfig fields are static and outlive the test, so USD and the colours written here
        // are set back before the next launch.
        ApiConfig.currencyCode = "USD";
        ApiConfig.primaryColor = Color.parseColor("#158d8e");
        ApiConfig.primaryColorFaded = Color.parseColor("#99158d8e");
        ApiConfig.accentColorLight = ApiConfig.accentColorSoft = Color.parseColor("#B3158d8e");

        // A failed currency request still leaves the launcher for the next screen.
        String currencyUrl = ApiConfig.currencyUrl;
        // Points the currency request at a path the server does not serve, so that request fails.
        ApiConfig.currencyUrl = ApiConfig.API + "no_such_endpoint";
        Robolectric.buildActivity(Launcher_Screen.class).setup();
        next = StartApp.settle(null);
        // Restored before the assertion, so a failing assertion still leaves the real URL for
        // later tests.
        ApiConfig.currencyUrl = currencyUrl;
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());

        // Offline, a first launch goes to the intro without asking the server, and My downloads opens on top.
        App.getSession().getPreferences().edit().clear().commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Together, these two calls make ConnectivityManager report no network, so the launcher
        // takes its offline branch.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Launcher_Screen.class).setup();
        // The toast is already shown once setup returns, before any looper idling.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        // The latest screen started comes first.
        assertEquals(MyDownloadActivity.class.getName(), StartApp.settle(null).getComponent().getClassName());
        // The second settle takes the other started intent, whose page extra is empty.
        assertEquals("", StartApp.settle(null).getStringExtra("page"));
    }

    @Test
    public void introPagesThenBrowseAsGuest() throws Exception {
        // An empty page extra opens the screen on its intro pages.
        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "")).setup().get();
        // These are the titles for intro pages 1 and 2; page 0 is already on screen.
        int[] titles = {R.string.wlc_txt2, R.string.wlc_txt3};
        for (int page = 1; page <= 2; page++) {
            // flipView is a static field of StartupActivity, read through the class and not
            // through screen.
            StartupActivity.flipView.flipTo(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(StartupActivity.flipView).contains(screen.getString(titles[page - 1])));
        }
        // The looper is idled between the two taps, so the screen has handled skip before browse
        // is clicked.
        screen.findViewById(R.id.skip_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.browse).performClick();
        // browse starts HomeActivity without a session, and that intent builds a guest Home whose
        // header reads Login/Signup.
        Intent home = StartApp.settle(null);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("Login/Signup", ((TextView) guest.findViewById(R.id.login_signup)).getText().toString());
    }

    @Test
    public void signUpRefusesTakenNamesThenTheNewUserSignsIn() throws Exception {
        Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get()
                .findViewById(R.id.create_acc).performClick();
        // The create-account tap starts SignupActivity, and settle's intent is built straight into
        // the form.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, StartApp.settle(null)).setup().get();
        signup.firstNameField.setText("Cat");
        signup.lastNameField.setText("Ng");
        signup.userNameField.setText("ann");
        signup.emailField.setText("ann@example.com");
        signup.passwordField.setText("secret9");
        // Both the username and the e-mail are taken at first; the username message comes first,
        // and the e-mail message only once the username is free.
        signup.submitButton.performClick();
        assertEquals("The username has already been taken.", ForgotPasswordTest.awaitSnackbar(signup, null));
        signup.userNameField.setText("cat");
        signup.submitButton.performClick();
        assertEquals("The email has already been taken.", ForgotPasswordTest.awaitSnackbar(signup, "The username has already been taken."));

        signup.emailField.setText("cat@example.com");
        signup.submitButton.performClick();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(signup).getComponent().getClassName());
        // Clearing the preferences drops the new session, so the following sign-in has to go
        // through the server.
        App.getSession().getPreferences().edit().clear().commit();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, new Intent().putExtra("from_page", "startup")).setup().get();
        signin.emailField.setText("cat@example.com");
        signin.passwordField.setText("secret9");
        signin.signinButton.performClick();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(signin).getComponent().getClassName());
        // The stored username and e-mail are the new account's, and IMAGE_URL is the server's base
        // URL followed by /media/avatar.png.
        assertEquals("cat", App.getSession().getPreferences().getString("userName", ""));
        assertEquals("cat@example.com", App.getSession().getPreferences().getString("email", ""));
        assertEquals(server.base() + "/media/avatar.png", App.getSession().getPreferences().getString("IMAGE_URL", ""));
    }

    @Test
    public void forgotPasswordFromSignIn() throws Exception {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, new Intent().putExtra("from_page", "startup")).setup().get();
        // The forgot-password link starts Forgot_Password, which is built from the intent that
        // settle returns.
        signin.forgotPassword.performClick();
        Forgot_Password forgot = Robolectric.buildActivity(Forgot_Password.class, StartApp.settle(null)).setup().get();
        forgot.emailField.setText("bob@example.com");
        forgot.resetButton.performClick();
        assertEquals(forgot.getString(R.string.forgot_pwd_reset_link), ForgotPasswordTest.awaitSnackbar(forgot, null));
        // The server records each address it is asked to reset; this test sends one, at index 0.
        assertEquals("bob@example.com", server.resetRequests().get(0));
    }

    @Test
    public void facebookUnknownSignsUpThenIsKnown() throws Exception {
        // The token carries an e-mail the server does not know, so the tap leads to the sign-up
        // form with type facebook.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "fb-9", new JSONObject()
                .put("id", "fb-9").put("email", "dan@example.com").put("name", "Dan")));
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get();
        start.findViewById(R.id.joinwithfacebook).performClick();
        Intent form = StartApp.settle(start);
        assertEquals("facebook", form.getStringExtra("type"));
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, form).setup().get();
        // A one-word name leaves the last name for the user to fill in.
        assertEquals("Dan", signup.firstNameField.getText().toString());
        // The name has a single word, so it becomes the first name and the last name stays empty.
        assertEquals("", signup.lastNameField.getText().toString());
        signup.lastNameField.setText("Moss");
        assertEquals("dan@example.com", signup.emailField.getText().toString());
        signup.submitButton.performClick();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(signup).getComponent().getClassName());
        // The id the server gave the new account, compared after the second sign-in.
        String dan = App.getSession().getUserId();
        assertEquals("dan@example.com", App.getSession().getPreferences().getString("email", ""));

        // The registered Facebook user is known from now on.
        App.getSession().getPreferences().edit().clear().commit();
        // A fresh start screen with the same token now goes straight to Home as that account.
        start = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get();
        start.findViewById(R.id.joinwithfacebook).performClick();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(start).getComponent().getClassName());
        assertEquals(dan, App.getSession().getUserId());
        // Clears the SDK's static token so later tests do not see it.
        com.facebook.AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void twitterUnknownSignsUpWithItsEmailThenIsKnown() throws Exception {
        // settle runs on the start screen that twitterApproves returns, so it yields the sign-up
        // intent that the callback started.
        Intent form = StartApp.settle(twitterApproves());
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, form).setup().get();
        assertEquals("Tess Tweet", signup.firstNameField.getText().toString());
        signup.lastNameField.setText("Tweet");
        // An e-mail that is already taken is refused before the new one is accepted.
        signup.emailField.setText("bob@example.com");
        signup.submitButton.performClick();
        assertEquals("The email has already been taken.", ForgotPasswordTest.awaitSnackbar(signup, null));
        signup.emailField.setText("tess@example.com");
        signup.submitButton.performClick();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(signup).getComponent().getClassName());
        String tess = App.getSession().getUserId();
        assertEquals("tess@example.com", App.getSession().getPreferences().getString("email", ""));

        // With the session cleared, a second approval signs in as the account created above
        // instead of opening sign-up.
        App.getSession().getPreferences().edit().clear().commit();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(twitterApproves()).getComponent().getClassName());
        assertEquals(tess, App.getSession().getUserId());
    }

    /** Taps the Twitter button and follows the stand-in's authorisation link, as the dialog's browser would. */
    StartupActivity twitterApproves() throws Exception {
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get();
        start.findViewById(R.id.joinwithtwitter).performClick();
        // Waits up to 200 rounds of about 25 ms for the tap's server answer to create the
        // authorisation WebView.
        for (int i = 0; i < 200 && (start.authWebView == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        WebView web = start.authWebView;
        // Robolectric's WebView only records the URL it is given, so the page is fetched over HTTP
        // here.
        String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex keeps the last href on the page, which is the callback link, and
        // onPageFinished is called with it as it would be after the link was followed.
        shadowOf(web).getWebViewClient().onPageFinished(web, html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1"));
        return start;
    }

    @Test
    public void profileFromDrawerHeaderAndMenuChangesTheEmail() throws Exception {
        // The session is stored over HTTP, so Home opens with a signed-in header.
        StartApp.signIn("bob@example.com", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView header = home.findViewById(R.id.login_signup);
        // The header shows the stored username, and tapping it opens the profile after the
        // screen's delay, which next waits out.
        assertEquals("bob", header.getText().toString());
        header.performClick();
        Intent opened = next(home);
        assertEquals(ViewProfileActivity.class.getName(), opened.getComponent().getClassName());
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class, opened).setup().get();
        StartApp.settle(profile);
        // Changing the e-mail needs the account password, and a wrong one is refused with the
        // server's message.
        profile.newEmailField.setText("robert@example.com");
        profile.emailPasswordField.setText("wrong");
        profile.findViewById(R.id.change_email_btn).performClick();
        assertEquals("The password is incorrect.", ForgotPasswordTest.awaitSnackbar(profile, null));
        profile.emailPasswordField.setText("secret2");
        profile.findViewById(R.id.change_email_btn).performClick();
        assertEquals("E-mail changed.", ForgotPasswordTest.awaitSnackbar(profile, "The password is incorrect."));
        // The changed address is read back after a reload, both on screen and in the stored
        // session.
        StartApp.settle(profile);
        assertEquals("robert@example.com", profile.emailText.getText().toString());
        assertEquals("robert@example.com", App.getSession().getPreferences().getString("email", ""));

        // The settings row of the context menu opens the same profile screen.
        menu(home, R.string.settings);
        assertEquals(ViewProfileActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void logoutFromMenuEndsTheSession() throws Exception {
        StartApp.signIn("ann@example.com", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(home);
        // Logging out leaves the user id and token as empty strings and removes userName, then
        // starts StartupActivity with page logout.
        menu(home, R.string.logout);
        Intent start = next(home);
        assertEquals(StartupActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("logout", start.getStringExtra("page"));
        assertEquals("", App.getSession().getUserId());
        assertEquals("", App.getSession().getAccessToken());
        assertNull(App.getSession().getPreferences().getString("userName", null));
        // A Home built after logout finds no session, so its header reads Login/Signup.
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Login/Signup", ((TextView) guest.findViewById(R.id.login_signup)).getText().toString());
    }

    /** Opens the toolbar's context menu and taps the row with the given title. */
    static void menu(HomeActivity home, int title) {
        // clickMenuItem taps the toolbar item that shows the ContextMenuDialogFragment; idling
        // lets the fragment be added before the lookup by tag.
        shadowOf(home).clickMenuItem(R.id.context_menu);
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) home.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG);
        // The dialog's content view holds the row list as its first child; each row is cast to
        // TextView and compared with the localised title.
        ViewGroup rows = (ViewGroup) menu.getDialog().findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) rows.getChildAt(0);
        // Every row whose text matches is clicked; when no row matches, nothing is clicked and the
        // following wait finds no screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals(home.getString(title)))
                list.getChildAt(i).performClick();
    }

    /** Lets the screen's delayed navigation run; returns the screen it starts. */
    static Intent next(Activity activity) throws InterruptedException {
        // Moving the looper clock 400 ms runs navigation that the screen posted with a delay, and
        // settle then picks up the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return StartApp.settle(activity);
    }

    /**
     * Joins the text of every visible TextView depth-first, each followed by a newline; a hidden
     * view adds nothing, its children included. Callers check the result with contains.
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
