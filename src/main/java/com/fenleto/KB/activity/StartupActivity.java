/*
 * Runs the app's start screen: a flip-through sequence of three intro slides followed by a page
 * with sign-up, sign-in, browse and social login buttons, or only that login page when opened in
 * logout mode. onCreate sets up the Twitter client and Facebook trackers, picks the adapter mode
 * from the "page" intent extra and wires the FlipView. Google sign-in starts an activity with
 * request code 9001, whose result returns through onActivityResult to handleSignInResult. Twitter
 * login runs RequestTokenTask, which opens the authorization page in a WebView dialog, and then
 * AccessTokenTask, which needs oauthVerifier set first. Facebook results reach the LoginButton
 * callbacks through callbackManager. Successful Google and Twitter logins pass the user data and
 * the shared static flipView to SocialLoginTask.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misc.MiscUtils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fenleto.KB.App;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.social.SocialLoginTask;
import app.screens.FacebookLoginCallback;
import app.screens.OAuthWebViewClient;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The flip listener lets the adapter refresh as the user nears the end; the over-flip listener is
 * registered but its callback does nothing.
 */
public class StartupActivity extends Activity implements FlipView.OnFlipListener, FlipView.OnOverFlipListener {

    public static final String TAG = StartupActivity.class.getSimpleName();
    /**
     * Passed to startActivityForResult by the Google button and matched again in onActivityResult,
     * so both places must use this same value.
     */
    final static int GOOGLE_SIGN_IN_REQ_CODE = 9001;
    /**
     * Static so the inner tasks and SocialLoginTask can reach it; each onCreate replaces it with
     * the view of the newest activity instance.
     */
    public static FlipView flipView;
    /**
     * Shared by both Twitter tasks, so the consumer key and secret set in onCreate must be in
     * place before either task runs.
     */
    public static Twitter twitter;
    /**
     * Written by RequestTokenTask and read back through getRequestToken by AccessTokenTask; the
     * access-token exchange only works with the same token the user just authorized.
     */
    public static RequestToken requestToken;
    /**
     * Filled from the Google account on a successful sign-in and passed to SocialLoginTask.
     */
    public String email;
    public StartupPagerAdapter pagerAdapter;
    public SharedPreferences prefs;
    public Typeface typeface;
    public CallbackManager callbackManager;
    public String profileImageUrl;
    public String userName;
    /**
     * Boxed Long set by AccessTokenTask in the background and turned into a string in its
     * onPostExecute.
     */
    public Long userId;
    public String googleId;
    public AccessToken accessToken;
    public String authUrl;
    /**
     * Read by AccessTokenTask as the verifier for the access-token exchange; nothing in this class
     * assigns it, so it must be set before that task starts.
     */
    public String oauthVerifier;
    public Intent intent;
    /**
     * loaderDialog is built in the adapter constructor, authDialog anew for each Twitter
     * authorization URL, and socialLoaderDialog in AccessTokenTask.onPreExecute.
     */
    public Dialog authDialog, loaderDialog, socialLoaderDialog;
    public WebView authWebView;
    /**
     * Both trackers are started in onCreate and stopped in onStop.
     */
    public AccessTokenTracker accessTokenTracker;
    public ProfileTracker profileTracker;

    /**
     * On success this reads the current Facebook profile and hands it to handleFacebookToken
     * through the static helper; cancel and error are ignored. getView registers it on every
     * LoginButton it inflates.
     */
    public FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            loginResult.getAccessToken();
            Profile profile = Profile.getCurrentProfile();
            StartupActivity.handleFacebookSession(StartupActivity.this, profile);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    /**
     * Static accessor both Twitter tasks use to reach the request token.
     */
    public static RequestToken getRequestToken() {
        return requestToken;
    }

    /**
     * Static bridge that lets the anonymous Facebook callback call the instance method on the
     * activity it belongs to.
     */
    public static void handleFacebookSession(StartupActivity startupActivity, Profile profile) {
        startupActivity.handleFacebookToken(profile);
    }

    /**
     * Required by OnOverFlipListener; the GLOW mode set in onCreate draws the over-flip effect
     * without any work here.
     */
    @Override
    public void onOverFlip(FlipView flipView, OverFlipMode state, boolean isStart, float overFlipDistance, float flipDistancePerPage) {
    }

    // Refreshes the adapter when the user flips close to the last pages.
    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        // With the four intro pages, getPageCount() - 3 is 1, so landing on page 2 or 3 triggers
        // the refresh; the second check stops it once the flip view holds 30 or more pages.
        if (position > flipView.getPageCount() - 3 && flipView.getPageCount() < 30) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The loader dialog is dismissed after the superclass handles Back; this relies on the
        // adapter constructor having created loaderDialog.
        super.onBackPressed();

        if (loaderDialog.isShowing()) {

            loaderDialog.dismiss();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int grantResult = grantResults[0];
    }


    /**
     * Stops the Facebook token and profile trackers that onCreate started.
     */
    @Override
    public void onStop() {
        super.onStop();
        accessTokenTracker.stopTracking();

        profileTracker.stopTracking();
    }

    /**
     * Order matters: typeface and callbackManager must exist before the adapter inflates pages,
     * because getView reads both when it builds each page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        intent = getIntent();
        // The session's preferences hold the Twitter consumer pair here, and later the access
        // token, secret and name written by AccessTokenTask.
        prefs = App.getSession().getPreferences();

        // Loaded once from the assets folder and applied to every text view of each inflated page.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // Created before the adapter so each LoginButton can register with it; onActivityResult
        // forwards every result here so Facebook login can finish.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.flip_view_main);

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(com.facebook.AccessToken oldAccessToken,
                          com.facebook.AccessToken currentAccessToken) {
            }
        };

        profileTracker = new ProfileTracker() {
        };

        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Network calls below are made on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The consumer key and secret are written to preferences with a synchronous commit and
        // then read back, so the client below is configured from the stored pair.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CONSUMER_KEY", ApiConfig.twitterConsumerKey).putString("CONSUMER_SECRET", ApiConfig.twitterConsumerSecret);
        editor.commit();
        // A fresh Twitter instance replaces the static one on every onCreate, and any earlier
        // request token belongs to the old client.
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(prefs.getString("CONSUMER_KEY", ""), prefs.getString("CONSUMER_SECRET", ""));


        // The "page" extra is compared without regard to case: "logout" builds a single login
        // page, an empty value builds the three intro slides plus the login page.
        if (intent != null) {

            if (intent.getStringExtra("page").equalsIgnoreCase("logout")) {
                pagerAdapter = new StartupPagerAdapter(this, "logout");
            }

            if (intent.getStringExtra("page").equalsIgnoreCase("")) {
                pagerAdapter = new StartupPagerAdapter(this, "");
            }
        } else {
            pagerAdapter = new StartupPagerAdapter(this, "");
        }
        // The adapter must be set before the listeners and empty view so the flip view shows pages
        // from its first layout pass.
        flipView = (FlipView) findViewById(R.id.flip_view);
        flipView.setAdapter(pagerAdapter);
        flipView.setOnFlipListener(this);
        // Turns off the peek animation that hints at the next page.
        flipView.peakNext(false);
        flipView.setOverFlipMode(OverFlipMode.GLOW);
        // Shown by the flip view when the adapter reports no pages.
        flipView.setEmptyView(findViewById(R.id.empty_view));
        flipView.setOnOverFlipListener(this);

    }

    /**
     * End point of the Facebook path through facebookCallback and handleFacebookSession; the body
     * is empty, so that path has no further effect.
     */
    public final void handleFacebookToken(Profile profile) {
    }

    /**
     * Takes the Google result parsed in onActivityResult; on success it collects the account id,
     * email and display name and starts the social login as provider "google+".
     */
    public void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            googleId = acct.getId();
            String familyName = acct.getFamilyName();
            String name = acct.getDisplayName();
            String givenName = acct.getGivenName();
            email = acct.getEmail();

            // Display name is split into first and last name.
            String[] split = name.split("\\s");

            String firstNameStr = null;
            String lastNameStr = null;
            // Each pass assigns the same two values, so the result depends only on split[0] and
            // split[1].
            for (int i = 0; i < split.length; i++) {
                firstNameStr = split[0];
                lastNameStr = split.length > 1 ? split[1] : "";
            }

            // The task gets the Google id, email, split names, provider tag and flipView; its last
            // string argument is empty for Google, while the Twitter path passes the user name
            // there.
            new SocialLoginTask(this, googleId, email, firstNameStr, lastNameStr, "google+", "", flipView);
        } else {
            new StringBuilder("status: ").append(result.getStatus()).toString();
        }
    }

    /**
     * Every activity result passes through here, including Facebook's and the Google sign-in
     * intent's.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Forwarding first lets the Facebook SDK consume its own results before the Google check
        // below.
        callbackManager.onActivityResult(requestCode, resultCode, result);

        // The loader is dismissed for every result, whatever the request code.
        loaderDialog.dismiss();

        // Only the Google request code is parsed as a sign-in result; other codes stop after the
        // Facebook forwarding.
        if (requestCode == GOOGLE_SIGN_IN_REQ_CODE) {

            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(result));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Profile profile = Profile.getCurrentProfile();
    }

    /**
     * Supplies the flip view's pages from items and, in its constructor, also builds the
     * activity's loaderDialog; each inflated page builds its own Google sign-in client and wires
     * every login button.
     */
    public class StartupPagerAdapter extends BaseAdapter implements GoogleApiClient.OnConnectionFailedListener {

        /**
         * Filled only in the constructor: one page in logout mode, four pages otherwise.
         */
        public List<PageItem> items = new ArrayList<>();
        public Context context;
        public LayoutInflater inflater;

        public GoogleSignInOptions signInOptions;
        public GoogleApiClient googleApiClient;

        /**
         * "logout" (any case) shows only the login page; any other value gives the intro slides
         * plus the login page.
         */
        public String mode;

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Both the item and its id are simply the position, which keeps the stable ids reported by
         * hasStableIds unique.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a new page is inflated, styled and wired once and its
         * holder stored as the tag, while a recycled page only reads the holder back; both paths
         * then apply mode-based visibility and bind the page's item.
         */
        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            final PageViewHolder holder;

            if (rowView == null) {

                holder = new PageViewHolder();

                rowView = inflater.inflate(R.layout.page, parent, false);
                holder.headerText = (TextView) rowView.findViewById(R.id.header);
                holder.bodyText = (TextView) rowView.findViewById(R.id.body);
                holder.socialLoginLayout = (RelativeLayout) rowView.findViewById(R.id.social_login_layout);
                // This lookup is the same view that becomes holder.googleButton further down.
                RelativeLayout joinwithgoogle = (RelativeLayout) rowView
                        .findViewById(R.id.joinwithgoogle);
                holder.bottomLayout = (LinearLayout) rowView.findViewById(R.id.bottom_layout);
                holder.rootLayout = (RelativeLayout) rowView.findViewById(R.id.root_layout);
                holder.browseText = (TextView) rowView.findViewById(R.id.browse);

                holder.createAccRipple = (MaterialRippleLayout) rowView.findViewById(R.id.create_acc_ripple);
                holder.signInRipple = (MaterialRippleLayout) rowView.findViewById(R.id.sign_in_ripple);
                holder.browseRipple = (MaterialRippleLayout) rowView.findViewById(R.id.browse_ripple);
                // Ripple and background both use the configured primary color, so the three action
                // buttons match the header set below.
                holder.createAccRipple.setRippleColor(ApiConfig.primaryColor);
                holder.createAccRipple.setBackgroundColor(ApiConfig.primaryColor);
                holder.signInRipple.setRippleColor(ApiConfig.primaryColor);
                holder.signInRipple.setBackgroundColor(ApiConfig.primaryColor);
                holder.browseRipple.setRippleColor(ApiConfig.primaryColor);
                holder.browseRipple.setBackgroundColor(ApiConfig.primaryColor);
                holder.createAccText = (TextView) rowView.findViewById(R.id.create_acc);
                holder.signInText = (TextView) rowView.findViewById(R.id.sign_in);
                holder.facebookLoginButton = (LoginButton) rowView.findViewById(R.id.joinwithefb);
                holder.twitterButton = (RelativeLayout) rowView.findViewById(R.id.joinwithtwitter);
                holder.upperLayout = (RelativeLayout) rowView.findViewById(R.id.upper_layout);
                holder.sliderImage = (ImageView) rowView.findViewById(R.id.slider_image);
                holder.sliderDots = (ImageView) rowView.findViewById(R.id.slider_dots);
                holder.facebookButton = (RelativeLayout) rowView.findViewById(R.id.joinwithfacebook);
                holder.actionBarText = (TextView) rowView.findViewById(R.id.action_bar_txt);
                holder.fbText = (TextView) rowView.findViewById(R.id.fb_txt);
                holder.googleText = (TextView) rowView.findViewById(R.id.google_txt);
                holder.twitterText = (TextView) rowView.findViewById(R.id.twitter_txt);
                holder.googleButton = (RelativeLayout) rowView.findViewById(R.id.joinwithgoogle);
                holder.dummyText1 = (TextView) rowView.findViewById(R.id.dummy1);
                holder.dummyText2 = (TextView) rowView.findViewById(R.id.dummy2);
                holder.skipButton = (TextView) rowView.findViewById(R.id.skip_btn);
                holder.divider = rowView.findViewById(R.id.divider);
                holder.transLayout = (RelativeLayout) rowView.findViewById(R.id.trans);

                holder.actionBarText.setTypeface(typeface);
                holder.headerText.setTypeface(typeface);
                holder.bodyText.setTypeface(typeface);
                holder.fbText.setTypeface(typeface);
                holder.googleText.setTypeface(typeface);
                holder.twitterText.setTypeface(typeface);
                holder.createAccText.setTypeface(typeface);
                holder.signInText.setTypeface(typeface);
                holder.browseText.setTypeface(typeface);
                holder.dummyText1.setTypeface(typeface);
                holder.dummyText2.setTypeface(typeface);
                holder.skipButton.setTypeface(typeface);

                holder.upperLayout.setBackgroundColor(ApiConfig.primaryColor);

                // Sign-in options ask for the user's email and profile in addition to the default
                // sign-in.
                GoogleSignInOptions.Builder builder =
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

                builder.requestEmail();
                builder.requestProfile();
                signInOptions = builder.build();

                GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(StartupActivity.this);

                clientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);

                // Built once per inflated page and stored in the adapter field, so a click uses
                // whichever client was built last.
                googleApiClient = clientBuilder.build();

                holder.googleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        // The result returns to onActivityResult with this code and is then
                        // handled by handleSignInResult.
                        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQ_CODE);

                    }
                });
                holder.createAccRipple.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The "type" extra is "mail" for email sign-up; context is the activity,
                        // so the cast for the transition animation holds.
                        Intent signupIntent = new Intent(context, SignupActivity.class);
                        signupIntent.putExtra("type", "mail");
                        context.startActivity(signupIntent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                    }
                });
                holder.signInRipple.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent loginIntent = new Intent(context, SigninActivity.class);
                        // Marks this screen as the caller of the sign-in screen.
                        loginIntent.putExtra("from_page", "startup");
                        context.startActivity(loginIntent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);


                    }
                });

                holder.browseRipple.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // The home screen opens without finishing this activity, so Back returns
                        // here.
                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        context.startActivity(homeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

                    }
                });

                holder.twitterButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A new task per click, because an AsyncTask instance can be executed only
                        // once.
                        RequestTokenTask task = new RequestTokenTask();
                        task.execute();

                    }
                });

                holder.facebookButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The custom Facebook row forwards clicks to the LoginButton, so the login
                        // goes through the permissions and callbacks set up on that button.
                        holder.facebookLoginButton.callOnClick();

                    }
                });

                // Asks Facebook for the public profile and email, and registers two callbacks
                // against the same callbackManager.
                holder.facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email"));
                holder.facebookLoginButton.registerCallback(callbackManager, facebookCallback);
                holder.facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_facebook, 0, 0, 0);
                holder.facebookLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // On success a Graph "me" request is sent asynchronously with the new
                        // token, asking only for id, email and name; FacebookLoginCallback handles
                        // the reply.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new
                                FacebookLoginCallback(StartupActivity.this));

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,email,name");
                        request.setParameters(parameters);
                        request.executeAsync();


                    }

                    @Override
                    public void onCancel() {


                    }

                    @Override
                    public void onError(FacebookException error) {

                    }


                });


                // Stores the holder so a recycled page can skip the lookups and wiring above.
                rowView.setTag(holder);
            } else {

                holder = (PageViewHolder) rowView.getTag();
            }

            // In logout mode the single page always shows the login layout with no slider, skip
            // button or divider.
            if (mode.equalsIgnoreCase("logout")) {

                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.socialLoginLayout.setVisibility(View.VISIBLE);
                holder.upperLayout.setVisibility(View.VISIBLE);
                holder.sliderImage.setVisibility(View.GONE);
                holder.sliderDots.setVisibility(View.GONE);
                holder.skipButton.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.transLayout.setBackgroundResource(0);
            } else {

                // The last page holds the login options, the others are intro slides.
                if (position == 3) {

                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.socialLoginLayout.setVisibility(View.VISIBLE);
                    holder.upperLayout.setVisibility(View.VISIBLE);
                    holder.sliderImage.setVisibility(View.GONE);
                    holder.sliderDots.setVisibility(View.GONE);
                    holder.dummyText1.setVisibility(View.VISIBLE);
                    holder.dummyText2.setVisibility(View.VISIBLE);
                    holder.skipButton.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                    holder.transLayout.setBackgroundResource(0);
                } else {

                    holder.upperLayout.setVisibility(View.GONE);
                    holder.bottomLayout.setVisibility(View.GONE);
                    holder.socialLoginLayout.setVisibility(View.GONE);
                    holder.sliderImage.setVisibility(View.VISIBLE);
                    holder.sliderDots.setVisibility(View.VISIBLE);
                    holder.dummyText1.setVisibility(View.GONE);
                    holder.dummyText2.setVisibility(View.GONE);
                    holder.skipButton.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                    // Intro slides get the textured overlay; the login branches clear it with
                    // resource 0.
                    holder.transLayout.setBackgroundResource(R.drawable.trans_texture);
                    // Each slide sets its own skip label and divider color; the third slide
                    // (position 2) uses the continue label instead of skip.
                    if (position == 0) {
                        holder.skipButton.setText(getResources().getString(R.string.skip));
                        holder.divider.setBackgroundColor(Color.parseColor("#3b98df"));
                    }
                    if (position == 2) {
                        holder.skipButton.setText(getResources().getString(R.string.cntu));
                        holder.divider.setBackgroundColor(Color.parseColor("#40b24e"));
                    }
                    if (position == 1) {
                        holder.skipButton.setText(getResources().getString(R.string.skip));
                        holder.divider.setBackgroundColor(Color.parseColor("#f4b044"));
                    }
                }
            }

            // Reattached on every bind, so recycled pages keep a working handler; it jumps
            // straight to page 3, the login page in intro mode.
            holder.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipView.flipTo(3);
                    pagerAdapter.notifyDataSetChanged();
                }
            });

            // Binding runs on both fresh and recycled pages. The color string goes through
            // Color.parseColor, and the login page's image and dot ids are 0, which clears those
            // backgrounds.
            holder.headerText.setText(items.get(position).title);
            holder.bodyText.setText(items.get(position).body);
            holder.rootLayout.setBackgroundColor(Color.parseColor(items.get(position).color));
            holder.sliderImage.setBackgroundResource(items.get(position).image);
            holder.sliderDots.setBackgroundResource(items.get(position).dot);
            return rowView;
        }

        @Override
        public boolean hasStableIds() {
            // True fits ids that equal positions, since the items never change after construction.
            return true;
        }

        /**
         * Must be built from inside the activity, because it uses the activity's resources and
         * creates loaderDialog on it; the page texts come from string resources.
         */
        public StartupPagerAdapter(Context context, String mode) {
            this.context = context;
            this.mode = mode;
            inflater = LayoutInflater.from(context);

            if (mode.equalsIgnoreCase("logout")) {

                items.add(new PageItem("", "", "#ffffff", 0, 0));
            } else {

                items.add(new PageItem(getResources().getString(R.string.wlc_txt1), getResources().getString(R.string.wlc_body1), "#3b98df", R.drawable.blue, R.drawable.first_dot));
                items.add(new PageItem(getResources().getString(R.string.wlc_txt2), getResources().getString(R.string.wlc_body2), "#f4b044", R.drawable.orange, R.drawable.second_dot));
                items.add(new PageItem(getResources().getString(R.string.wlc_txt3), getResources().getString(R.string.wlc_body3), "#40b24e", R.drawable.green, R.drawable.third_dot));
                items.add(new PageItem("", "", "#ffffff", 0, 0));
            }

            // Full-screen translucent dialog with a progress bar, set up here for the activity's
            // loading states.
            loaderDialog = new Dialog(StartupActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            loaderDialog.setContentView(R.layout.social_loader_layout);

            MaterialProgressBar progressView = (MaterialProgressBar) loaderDialog.findViewById(R.id.loading_progress);
            // Lollipop and later take a tint list; older versions color the indeterminate drawable
            // directly when one is present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = ColorStateList.valueOf(ApiConfig.primaryColor);
                progressView.setIndeterminateTintList(colorStateList);
            } else {
                if (progressView.getIndeterminateDrawable() != null)
                    progressView.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }

            progressView.setVisibility(View.VISIBLE);
            loaderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = loaderDialog.getWindow().getAttributes();
            // dimAmount is set on the window's attribute object and FLAG_DIM_BEHIND is then added,
            // so the screen behind the dialog is dimmed while it shows.
            params.dimAmount = 0.7f;
            loaderDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Any Google client connection failure closes the loader.
            loaderDialog.dismiss();
        }

        /**
         * Caches the views of one inflated page so a rebind skips the findViewById lookups.
         */
        public class PageViewHolder {
            public TextView actionBarText, headerText,
                    bodyText,
                    signInText,
                    fbText,
                    googleText,
                    twitterText,
                    dummyText1,
                    dummyText2,
                    createAccText, browseText, skipButton;
            public RelativeLayout upperLayout, googleButton, facebookButton, twitterButton, rootLayout;
            public MaterialRippleLayout createAccRipple, signInRipple, browseRipple;
            public com.facebook.login.widget.LoginButton facebookLoginButton;
            public ImageView sliderImage, sliderDots;
            public View divider;
            public LinearLayout bottomLayout;
            public RelativeLayout transLayout, socialLoginLayout;
        }

        /**
         * One page's content: texts, a color string for Color.parseColor, and drawable ids for the
         * slider image and dots, where 0 means no image.
         */
        public class PageItem {
            public String title;
            public String body;
            public String color;
            public int image, dot;

            public PageItem(String title, String body, String color, int image, int dot) {
                this.title = title;
                this.body = body;
                this.color = color;
                this.image = image;
                this.dot = dot;
            }
        }

    }

    /**
     * Fetches a Twitter request token off the main thread and returns its authorization URL, which
     * onPostExecute opens in a WebView dialog.
     */
    public class RequestTokenTask extends AsyncTask<String, String, String> {

        public final StartupActivity activity = StartupActivity.this;

        @Override
        public void onPostExecute(String result) {

            // A null URL means no token was obtained, and the user sees a network error message on
            // flipView.
            if (result != null) {

                authDialog = new Dialog(StartupActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                authDialog.setContentView(R.layout.twitter_auth_dialog);

                authWebView = (WebView) authDialog.findViewById(R.id.webv);

                // JavaScript is enabled for the authorization page, and OAuthWebViewClient
                // receives this task.
                authWebView.getSettings().setJavaScriptEnabled(true);
                authWebView.loadUrl(result);
                authWebView.setWebViewClient(new OAuthWebViewClient(this));
                authDialog.show();
                // The user can close the dialog with Back.
                authDialog.setCancelable(true);
            } else {

                MiscUtils.showMessage(flipView, getResources().getString(R.string.network_error));
            }
        }


        @Override
        public String doInBackground(String... params) {
            // On TwitterException the authUrl field is left as it was, so the result is null only
            // if no earlier run set it.
            try {
                requestToken = twitter.getOAuthRequestToken();
                authUrl = getRequestToken().getAuthorizationURL();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return authUrl;
        }
    }

    /**
     * Trades the authorized request token and oauthVerifier for an access token, loads the Twitter
     * user and then starts the social login.
     */
    public class AccessTokenTask extends AsyncTask<String, String, Boolean> {

        @Override
        public void onPostExecute(Boolean result) {

            // doInBackground only returns true or false, so unboxing cannot fail; the loader is
            // dismissed on both paths.
            if (result) {

                socialLoaderDialog.dismiss();
                // Twitter gives no email here, so the email is empty and the user name fills both
                // name slots and the last argument.
                new SocialLoginTask(StartupActivity.this, userId.toString(), "", userName, userName, "twitter", userName, flipView);

            } else {

                socialLoaderDialog.dismiss();
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built and shown on the main thread before the background work, using the same layout
            // and tint rules as loaderDialog.
            socialLoaderDialog = new Dialog(StartupActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            socialLoaderDialog.setContentView(R.layout.social_loader_layout);

            MaterialProgressBar progressView = (MaterialProgressBar) socialLoaderDialog.findViewById(R.id.loading_progress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = ColorStateList.valueOf(ApiConfig.primaryColor);
                progressView.setIndeterminateTintList(colorStateList);
            } else {
                if (progressView.getIndeterminateDrawable() != null)
                    progressView.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }

            progressView.setVisibility(View.VISIBLE);
            socialLoaderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = socialLoaderDialog.getWindow().getAttributes();
            params.dimAmount = 0.7f;
            socialLoaderDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            socialLoaderDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                // Needs the request token saved by RequestTokenTask and the verifier from the
                // authorization step.
                accessToken = twitter.getOAuthAccessToken(getRequestToken(), oauthVerifier);
                // The puts are written only by the commit at the end; if showUser throws, the
                // method returns false before committing, so nothing is saved.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ACCESS_TOKEN", accessToken.getToken());
                editor.putString("ACCESS_TOKEN_SECRET", accessToken.getTokenSecret());
                // Looks up the account that owns the new token to get its name, id and profile
                // image URL.
                User user = twitter.showUser(accessToken.getUserId());
                profileImageUrl = user.getOriginalProfileImageURL();
                userName = user.getName();
                userId = user.getId();
                editor.putString("NAME", user.getName());
                editor.commit();
            } catch (TwitterException e) {

                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

}
