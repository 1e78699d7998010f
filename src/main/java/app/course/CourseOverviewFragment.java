/*
 * Shows one course's overview page. It inflates the layout, tints both loading bars with the
 * configured primary colour, embeds a YouTube player fragment and posts a COURSE_OVERVIEW request.
 * That request's callback fills the text views and the video fields videoUrl, contentType and
 * youtubeId. A tap on the play icon later reads those fields to play either a direct video in the
 * VideoView or the YouTube id in the embedded player. onCreate must run before onCreateView, since
 * it sets the course id, session preferences and typeface that the view code uses.
 */
package app.course;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.fenleto.KB.App;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import androidx.fragment.app.FragmentTransaction;
import app.misc.MiscUtils;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.kbacademy.android.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.api.ApiRequest;
import app.api.CourseRequest;
import app.misc.ApiConfig;

public class CourseOverviewFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    /**
     * Read from the "course_id" argument in onCreate and sent with the overview request.
     */
    public String courseIdArg;
    public SharedPreferences userPrefs;
    public RelativeLayout overviewContainer;
    public CoordinatorLayout rootLayout;
    public ScrollView scrollView;
    public VideoView videoView;
    public MediaController mediaController;
    public MaterialProgressBar videoLoadingProgress,youtubeLoadingProgress;
    public TextView titleText, authorText, priceText, overviewText, ratingsCountText, enrolledText;
    public FrameLayout coverImageContainer;
    public ImageView videoImage;
    public TextView playIcon;
    public YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Static, so each newInstance call replaces these icons for every instance; the response
     * callback hides both when no user is signed in.
     */
    public static ImageView wishlistIcon, wishlistIconAlt;
    public View divider1,divider2;
    /**
     * Set by the overview response callback. contentType picks which player the play icon uses and
     * stays null until that reply arrives.
     */
    public String videoUrl, contentType, youtubeId, youtubeUrl, youtubeThumbUrl;
    public SimpleRatingBar ratingBar;
    /**
     * Start point used in onPrepared: 0 seeks to the start and plays, and any other value seeks
     * there and stays paused. Nothing in this class assigns it after initialisation.
     */
    public int savedPosition = 0;


    /**
     * Loaded from assets in onCreate and applied to the text views in onCreateView.
     */
    public Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.course_overview_fragment, container, false);
        overviewContainer = (RelativeLayout) rootView.findViewById(R.id.course_over);
        rootLayout = (CoordinatorLayout) rootView.findViewById(R.id.root_layout);
        scrollView = (ScrollView) rootView.findViewById(R.id.course_overview_scroll);
        videoLoadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);

        // Indeterminate tint lists exist only from API 21. Older versions tint the drawable with a
        // SRC_IN colour filter instead, skipped when the bar has no drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoLoadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (videoLoadingProgress.getIndeterminateDrawable() != null)
                videoLoadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }

        titleText = (TextView) rootView.findViewById(R.id.course_title);
        authorText = (TextView) rootView.findViewById(R.id.course_author);
        ratingBar = (SimpleRatingBar) rootView.findViewById(R.id.course_rating);
        priceText = (TextView) rootView.findViewById(R.id.original_price);
        overviewText = (TextView) rootView.findViewById(R.id.course_overview);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        ratingsCountText = (TextView) rootView.findViewById(R.id.total_ratings);
        enrolledText = (TextView) rootView.findViewById(R.id.enrolled);
        coverImageContainer = (FrameLayout) rootView.findViewById(R.id.course_cover_image);
        youtubeLoadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_prog);

        // A new player fragment is made on every onCreateView and replaces whatever is in the
        // fragment_youtube_player container. It goes through the child fragment manager, so it
        // lives inside this fragment.
        youtubeFragment = new YouTubePlayerSupportFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_youtube_player, youtubeFragment, null);
        transaction.commit();

        // Same API-level split as the video spinner, applied to the bar that the overview loading
        // listener toggles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            youtubeLoadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (youtubeLoadingProgress.getIndeterminateDrawable() != null)
                youtubeLoadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }

        videoImage = (ImageView) rootView.findViewById(R.id.video_image);

        playIcon = (TextView) rootView.findViewById(R.id.play_icon);
        divider1 = rootView.findViewById(R.id.div1);
        divider2 = rootView.findViewById(R.id.div2);
        playIcon.setTextColor(ApiConfig.primaryColor);

        // The play icon is a text glyph drawn with the Font Awesome font from assets, coloured
        // with the primary colour above.
        playIcon.setTypeface(MiscUtils.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));
        // The title uses the bold style of the shared typeface; the other labels use its regular
        // style.
        titleText.setTypeface(typeface, Typeface.BOLD);
        authorText.setTypeface(typeface);
        priceText.setTypeface(typeface);
        overviewText.setTypeface(typeface);
        ratingsCountText.setTypeface(typeface);
        enrolledText.setTypeface(typeface);

        // user_id falls back to an empty string when nobody is signed in, and the callback checks
        // for that same empty value to hide the wishlist icons. rootLayout is passed as the
        // request's view, and the loading listener shows youtubeLoadingProgress while the request
        // is pending.
        CourseRequest courseRequest = new ApiRequest("COURSE_OVERVIEW", courseIdArg, userPrefs.getString("user_id", ""));
        courseRequest.method = Request.Method.POST;
        courseRequest.view=rootLayout;
        courseRequest.progressListener=new CourseOverviewLoadingListener(this);
        courseRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseOverviewResponseCallback(this));

        // The controller is created only once per fragment instance and is reused when the view is
        // created again.
        if (mediaController == null) {
            mediaController = new MediaController(getActivity());
        }

        // Every scroll of the page hides the controller, so it does not stay over the content
        // while the video scrolls away.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                mediaController.hide();
            }
        });


        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap while the VideoView is already playing does nothing.
                if (videoView.isPlaying()) {

                } else {
                    // The spinner stays up for the direct-video path until onPrepared hides it;
                    // the YouTube path hides it again at once.
                    videoLoadingProgress.setVisibility(View.VISIBLE);

                    try {
                        videoView.setMediaController(mediaController);
                        // Until the overview reply sets contentType, it is null and
                        // equalsIgnoreCase throws; the outer catch takes that exception. For
                        // "video", the cover image and play icon are hidden so the VideoView
                        // surface shows videoUrl.
                        if (contentType.equalsIgnoreCase("video")) {
                            Uri uri = Uri.parse(videoUrl);
                            videoImage.setVisibility(View.GONE);
                            videoView.setVideoURI(uri);
                            playIcon.setVisibility(View.GONE);
                        } else if (contentType.equalsIgnoreCase("youtube")) {
                            playIcon.setVisibility(View.GONE);
                            videoLoadingProgress.setVisibility(View.GONE);
                            youtubeFragment.getView().setVisibility(View.VISIBLE);
                            String youtubeKey = "";
                            try {
                                youtubeKey = App.getInstance().getResources().getString(R.string.youtube_key);
                            } catch (Exception e) {
                                // an empty key is passed on when the resource can't be read
                            }
                            youtubeFragment.initialize(youtubeKey, new YouTubePlayer.OnInitializedListener() {

                                @Override
                                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                                    // cueVideo loads the video without starting it, so playback
                                    // begins from the player's own controls.
                                    player.cueVideo(youtubeId);
                                    // default player style, then the fullscreen button is switched off
                                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                                    player.setShowFullscreenButton(false);
                                }

                                @Override
                                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                                    // Recoverable failures show the library's own error dialog
                                    // with request code 1. Other failures are reported in a long
                                    // toast with the result text.
                                    if (result.isUserRecoverableError()) {
                                        result.getErrorDialog(getActivity(), 1).show();
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "YouTubePlayer.onInitializationFailure(): " + result.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The prepared and error listeners are set on every tap that gets here,
                    // whichever branch ran. They act only on the VideoView's own source.
                    videoView.requestFocus();
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            videoLoadingProgress.setVisibility(View.GONE);
                            // With savedPosition 0, this seeks to the start and plays. A value of
                            // 15000 would seek to 15 s and wait paused.
                            videoView.seekTo(savedPosition);
                            if (savedPosition == 0) {
                                videoView.start();
                            } else {
                                videoView.pause();
                            }
                        }
                    });

                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            // Returning true marks the error as handled, so VideoView does not
                            // show its own error dialog after this toast.
                            Toast.makeText(getActivity(), App.getInstance().getResources().getString(R.string.video_processing), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must return the bundle built by newInstance; without it args.getInt
        // throws.
        Bundle args = getArguments();
        int position = args.getInt("position");
        courseIdArg = getArguments().getString("course_id");

        // The session preferences are kept for the user_id lookup in onCreateView and in the
        // response callback.
        userPrefs = App.getSession().getPreferences();
        // The activity must exist here, because getActivity() is not checked for null.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

    }

    /**
     * The position and course id go into the arguments bundle, which survives fragment
     * re-creation. The two wishlist icons go into static fields instead, so a later call
     * overwrites them for all instances.
     */
    public static CourseOverviewFragment newInstance(int position, String courseId, ImageView wishlist, ImageView wishlistAlt) {

        CourseOverviewFragment fragment = new CourseOverviewFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("course_id", courseId);
        fragment.setArguments(args);

        wishlistIcon = wishlist;
        wishlistIconAlt = wishlistAlt;

        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current playback position is saved under the key "Position", and the video is paused
        // before the state is stored.
        int currentPosition = videoView.getCurrentPosition();
        outState.putInt("Position", currentPosition);
        videoView.pause();
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }


}
