/*
 * Robolectric tests drive the sign-in, profile and social sign-in screens against the
 * PlatformServer, which setUp resets through StartApp.freshServer before each test. Screens are
 * built with Robolectric.buildActivity, their fields are filled in and their buttons clicked. The
 * outcome is read from the intent that StartApp.settle returns or from the snackbar text that
 * ForgotPasswordTest.awaitSnackbar returns. The stored session from App.getSession() is checked
 * after the steps, and some tests keep using an earlier screen object after later sign-ins, so the
 * steps inside a test depend on their order.
 */
package com.fenleto.KB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.kbacademy.android.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        StartApp.freshServer();
    }

    @Test
    public void signInChecksThePasswordThenOpensHome() throws Exception {
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class,
                new Intent().putExtra("from_page", "startup")).setup().get();

        screen.emailField.setText("ann@example.com");
        screen.signinButton.performClick();
        // With the password left empty, the screen answers with the err_msg_password string; null
        // as the earlier text accepts the first snackbar seen.
        assertEquals(screen.getString(R.string.err_msg_password), ForgotPasswordTest.awaitSnackbar(screen, null));

        screen.passwordField.setText("wrong");
        screen.signinButton.performClick();
        // The earlier message is passed as the text to skip, since that snackbar can still be on
        // screen when the server's refusal arrives.
        assertEquals("These credentials do not match our records.", ForgotPasswordTest.awaitSnackbar(screen, screen.getString(R.string.err_msg_password)));
        // A refused sign-in leaves no session behind.
        assertFalse(App.getSession().isLoggedIn());

        screen.passwordField.setText("secret1");
        screen.signinButton.performClick();
        // settle returns the intent the screen started; FLAG_ACTIVITY_CLEAR_TASK means Home
        // replaces the task instead of sitting above the sign-in screen.
        Intent home = StartApp.settle(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("1", App.getSession().getUserId());
        assertEquals("token-ann-1", App.getSession().getAccessToken());
    }

    @Test
    public void profileChangesReachTheServer() throws Exception {
        // Stores the session over HTTP directly, so the profile screen opens signed in without
        // going through the form.
        StartApp.signIn("bob@example.com", "secret2");
        ViewProfileActivity screen = Robolectric.buildActivity(ViewProfileActivity.class).setup().get();
        // No screen is started here, so settle waits its full two seconds, which gives the profile
        // load its time; the null it returns is ignored.
        StartApp.settle(screen);
        assertEquals("bob@example.com", screen.emailText.getText().toString());
        assertEquals("Stone", screen.lastNameField.getText().toString());

        // A wrong current password is refused; the right one changes it, so the next sign-in needs it.
        screen.currentPasswordField.setText("nope");
        screen.newPasswordField.setText("new pass&1+");
        screen.confirmPasswordField.setText("new pass&1+");
        screen.findViewById(R.id.change_pwd_btn).performClick();
        assertEquals("The current password is incorrect.", ForgotPasswordTest.awaitSnackbar(screen, null));
        screen.currentPasswordField.setText("secret2");
        screen.findViewById(R.id.change_pwd_btn).performClick();
        // The refusal text is passed as the text to skip so the still-shown snackbar is not
        // mistaken for the answer.
        assertEquals("Password changed.", ForgotPasswordTest.awaitSnackbar(screen, "The current password is incorrect."));
        // The new password, with characters a URL splits on, signs in on the sign-in screen.
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class,
                new Intent().putExtra("from_page", "startup")).setup().get();
        signIn.emailField.setText("bob@example.com");
        signIn.passwordField.setText("new pass&1+");
        signIn.signinButton.performClick();
        // The sign-in screen stores a new session for the same account, id 2, which the earlier
        // profile screen keeps using below.
        assertEquals(HomeActivity.class.getName(), StartApp.settle(signIn).getComponent().getClassName());
        assertEquals("2", App.getSession().getUserId());

        // An update is read back by the next profile load.
        screen.lastNameField.setText("Rivers");
        // The update is sent from the first profile screen; settle only gives the request time, as
        // no screen is started.
        screen.findViewById(R.id.update_btn).performClick();
        StartApp.settle(screen);
        // A new activity loads the profile from the server again, so the checked value comes from
        // the server and not from the edited field.
        ViewProfileActivity again = Robolectric.buildActivity(ViewProfileActivity.class).setup().get();
        StartApp.settle(again);
        assertEquals("Rivers", ((TextView) again.findViewById(R.id.last_name)).getText().toString());

        // Deleting the account ends the session and returns to the start screen.
        again.findViewById(R.id.delete_btn).performClick();
        // Deleting starts StartupActivity with page logout and leaves the stored user id as an
        // empty string.
        Intent start = StartApp.settle(again);
        assertEquals(StartupActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("logout", start.getStringExtra("page"));
        assertEquals("", App.getSession().getUserId());
    }

    @Test
    public void googleSignInKnowsLinkedUsersAndSendsNewOnesToSignUp() throws Exception {
        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get();

        // An account the server does not know opens the sign-up form with the provider's profile.
        screen.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("id", "g-77")
                .putExtra("email", "neil@example.com").putExtra("displayName", "Neil Young"));
        Intent signUp = StartApp.settle(screen);
        assertEquals(SignupActivity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up intent names the provider as google+ in its type extra.
        assertEquals("google+", signUp.getStringExtra("type"));
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class, signUp).setup().get();
        // The form fills the last name with the second word of the display name.
        assertEquals("Young", form.lastNameField.getText().toString());
        form.submitButton.performClick();
        // Submitting the prefilled form creates the account and opens Home; the new account gets
        // id 4.
        assertEquals(HomeActivity.class.getName(), StartApp.settle(form).getComponent().getClassName());
        assertEquals("4", App.getSession().getUserId());

        // A known e-mail is linked to the Google id and signed in; the id then signs in alone.
        screen.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee"));
        // The same start screen is reused; an e-mail the server knows signs in straight away as
        // that account.
        assertEquals(HomeActivity.class.getName(), StartApp.settle(screen).getComponent().getClassName());
        assertEquals("1", App.getSession().getUserId());
        // The third result has an empty e-mail, so the sign-in rests on the id linked to the
        // account created above.
        screen.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("id", "g-77")
                .putExtra("email", "").putExtra("displayName", "Neil Young"));
        StartApp.settle(screen);
        assertEquals("4", App.getSession().getUserId());
    }

    @Test
    public void twitterSignInGoesThroughTheAuthorisationPage() throws Exception {
        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get();
        screen.findViewById(R.id.joinwithtwitter).performClick();
        // Waits up to 800 rounds of about 25 ms for the screen to create its authorisation WebView
        // after the server's first answer.
        for (int i = 0; i < 800 && screen.authWebView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The stand-in's authorisation page links to the callback that carries the verifier.
        String page = shadowOf(screen.authWebView).getLastLoadedUrl();
        // Robolectric's WebView only records the URL, so the page is fetched over HTTP here.
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // With (?s) the dot also matches line breaks, and the greedy leading .* makes the capture
        // the last href value on the page; a page with no href would be left unchanged.
        String callback = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // The client's onPageFinished is called with the callback URL, as it would be after the
        // WebView followed the link.
        shadowOf(screen.authWebView).getWebViewClient().onPageFinished(screen.authWebView, callback);
        Intent signUp = StartApp.settle(screen);
        assertEquals(SignupActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("twitter", signUp.getStringExtra("type"));
        // The sign-up extras carry the id and name that the server returned for the authorised
        // account.
        assertEquals("9001", signUp.getStringExtra("social_id"));
        assertEquals("Tess Tweet", signUp.getStringExtra("first_name"));
    }

    @Test
    public void facebookSignInReadsTheGraphProfile() throws Exception {
        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("page", "logout")).setup().get();
        // The SDK's current token is set before the tap, with an e-mail the server already knows,
        // so the tap signs in as user 2 instead of opening sign-up.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "fb-5",
                new org.json.JSONObject().put("id", "fb-5").put("email", "bob@example.com").put("name", "Bob Stone")));
        screen.findViewById(R.id.joinwithfacebook).performClick();
        assertEquals(HomeActivity.class.getName(), StartApp.settle(screen).getComponent().getClassName());
        assertEquals("2", App.getSession().getUserId());
        // The token is static SDK state, so it is cleared to keep it out of later tests.
        com.facebook.AccessToken.setCurrentAccessToken(null);
    }
}
