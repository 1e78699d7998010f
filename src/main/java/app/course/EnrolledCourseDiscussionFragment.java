/*
 * Runs the discussion tab of an enrolled course: it fetches the course's discussions and lectures,
 * lists them, and lets the user search, add, edit and delete discussions and open a reply dialog
 * for each one. Each server call builds an ApiRequest, sends it on the app's Volley queue with a
 * progress listener, and acts only when the JSON reply's "status" equals "true" in any letter
 * case. The static discussions list backs both the tab's adapter and the search dialog's adapter.
 * Fields that hold dialog views are reassigned whenever a dialog opens, so later callbacks act on
 * the newest dialog.
 */
package app.course;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.util.Log;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.textfield.TextInputLayout;
import com.kbacademy.android.R;
import com.squareup.picasso.RequestCreator;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.course.model.CourseDescriptor;
import app.course.model.Reply;
import app.misc.ApiConfig;
import app.misc.CircleTransformation;
import app.misc.MiscUtils;

/*
*
* Discussion tab of the Course Details
* */

public class EnrolledCourseDiscussionFragment extends ListFragment {
    /**
     * The three adapters are static and are replaced on each successful load or search. The edit,
     * delete and reply handlers notify whichever instances are current, so courseDiscussionAdapter
     * and dialogDiscussionAdapter must exist, and they first exist when loadDiscussions succeeds
     * with an activity attached.
     */
    public static SearchResultAdapter searchResultAdapter;
    public static CourseDiscussionAdapter courseDiscussionAdapter;
    public static DialogDiscussionAdapter dialogDiscussionAdapter;
    /**
     * One list object shared by the tab adapter and the dialog adapter. loadDiscussions clears and
     * refills it, addDiscussion appends to it, delete buttons remove rows and edit and reply
     * handlers change entries in place, so a change here shows in both lists after
     * notifyDataSetChanged.
     */
    public static ArrayList<CourseDescriptor> discussions = new ArrayList<>();
    /**
     * Replaced by a fresh list at the start of every searchDiscussions call, before the response
     * arrives; the SearchResultAdapter built on success holds that same list.
     */
    public static ArrayList<CourseDescriptor> searchResults;
    /** The list the open replies' discussion position indexes: the discussions or the search results. */
    public ArrayList<CourseDescriptor> repliedDiscussions;
    /**
     * Session preferences from the app. The code reads "user_id", "userName" and "IMAGE_URL" with
     * an empty-string default, and user_id decides which rows show edit and delete controls.
     */
    public SharedPreferences prefs;
    /**
     * Loaded once in onCreate from the OpenSans asset and applied to almost every text view this
     * code styles.
     */
    public Typeface typeface;
    public String courseId;
    /**
     * loadingProgress lives in the tab layout. searchProgress and replyProgress are reassigned to
     * the progress bar of each new search or reply dialog, so a request's listener toggles the bar
     * of the most recent dialog.
     */
    public MaterialProgressBar loadingProgress, searchProgress, replyProgress;
    public Dialog addDiscussionDialog, viewAllDialog, replyDialog;
    /**
     * discussionListView is set to the search dialog's list each time that dialog opens.
     * repliesList is set to the list of the latest reply dialog and receives the ReplyAdapter
     * built by loadReplies.
     */
    public ListView discussionListView, repliesList;
    public FloatingActionButton mainFab, addDiscussionFab, searchDiscussionFab;
    public FloatingActionsMenu rightLabelsMenu;
    public RelativeLayout rootLayout,dialogRoot, actionBarLayout, addToolbar;
    /**
     * replyButton, editReplyButton, replyEditText and dialogRoot belong to the latest reply
     * dialog; ReplyAdapter swaps the two buttons' visibility to switch between adding and editing
     * a reply.
     */
    public TextView emptyText, actionBarText, noResultsText, replyButton;
    public Button postButton, editReplyButton;
    public EditText contentEdit, titleEdit,replyEditText;
    public Spinner lectureSpinner;
    public ReplyAdapter replyAdapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set by the lecture spinner's selection listener. They stay null until a row is selected, and
     * choosing the placeholder row at index 0 sets the id to the empty string, which the post
     * button rejects.
     */
    public String selectedLectureId, selectedLectureName, selectedLectureOrder;
    /**
     * Replaced at the start of each loadReplies call. The ReplyAdapter is built on this list, and
     * addReply appends to it after the server confirms a new reply.
     */
    public ArrayList<Reply> replies;
    /**
     * Rebuilt on each successful load, with a placeholder at index 0 and the server's lectures
     * after it; LectureSpinnerAdapter reads this list directly rather than a copy.
     */
    public ArrayList<CourseDescriptor> lectures = new ArrayList<>();
    /**
     * Guards setUserVisibleHint so that only the first time the tab becomes visible starts a load;
     * it is set whether or not that load succeeds.
     */
    public boolean hasLoaded = false;
    /**
     * Assigned only by newInstance.
     */
    public EnrolledCourseDetailActivity activity;

    /**
     * Android recreates fragments through a public no-argument constructor, so state has to come
     * from the arguments bundle rather than from constructor parameters.
     */
    public EnrolledCourseDiscussionFragment() {
    }

    /**
     * Puts the tab position and course id in the arguments bundle, which survives recreation;
     * onCreate reads course_id back into courseId.
     */
    public static EnrolledCourseDiscussionFragment newInstance(int instance, String courseId, EnrolledCourseDetailActivity activity) {

        EnrolledCourseDiscussionFragment fragment = new EnrolledCourseDiscussionFragment();
        fragment.activity = activity;
        Bundle args = new Bundle();
        args.putInt("position", instance);
        args.putString("course_id", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hosts that page fragments report visibility here. The first visible call starts a
     * non-refresh load, and hasLoaded makes later calls do nothing, leaving reloads to
     * swipe-to-refresh, closing the search dialog and adding a discussion.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasLoaded) {
            loadDiscussions(courseId, false);
            hasLoaded = true;
        }
    }

    /**
     * Reads the course id from the arguments, loads the typeface asset and takes the session
     * preferences; getActivity is non-null here because onCreate runs after the fragment is
     * attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Read the course id from the arguments
        bundle.getInt("position");
        courseId = bundle.getString("course_id");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        prefs = App.getSession().getPreferences();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the tab view and wires its controls: the floating action menu opens the search
        // dialog or the add dialog, and swipe-to-refresh reloads. It sends no request itself; the
        // first load comes from setUserVisibleHint.
        View rootView = inflater.inflate(R.layout.enrolled_course_discussion, container, false);
        mainFab = (FloatingActionButton) rootView.findViewById(R.id.add_discussion);
        // Setting the colors for the main Floating Action Button
        mainFab.setColorNormal(ApiConfig.accentColorLight);
        mainFab.setColorPressed(ApiConfig.primaryColorFaded);
        TextView viewAllText = (TextView) rootView.findViewById(R.id.view_all);

        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        // setIndeterminateTintList exists from API 21 (Lollipop). Older versions tint through a
        // color filter on the indeterminate drawable, which is skipped when that drawable is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        else if (loadingProgress.getIndeterminateDrawable() != null)
            loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);

        addDiscussionFab = (FloatingActionButton) rootView.findViewById(R.id.addDiscussion);
        searchDiscussionFab = (FloatingActionButton) rootView.findViewById(R.id.searchDiscussion);
        rightLabelsMenu = (FloatingActionsMenu) rootView.findViewById(R.id.right_labels);
        rightLabelsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {

            }

            @Override
            public void onMenuCollapsed() {

            }
        });
        // Setting the colors for the sub floating action buttons
        addDiscussionFab.setColorNormal(ApiConfig.highlightColor);
        addDiscussionFab.setColorPressed(ApiConfig.highlightColor);
        searchDiscussionFab.setColorNormal(ApiConfig.highlightColor);
        searchDiscussionFab.setColorPressed(ApiConfig.highlightColor);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        emptyText.setTypeface(typeface);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // ListFragment binds its adapter to the ListView with id android.R.id.list, which
        // setListAdapter later fills; the same view is also stored in the activity's static field.
        EnrolledCourseDetailActivity.discussionListView = (ListView) rootView.findViewById(android.R.id.list);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);

        //  Set the click event for the Search Floating Action Button, which opens a dialog for searching the discussions
        searchDiscussionFab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                rightLabelsMenu.collapse();
                // A new dialog is created on every tap, and the fields below are pointed at its
                // views, replacing any earlier dialog's references.
                viewAllDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                viewAllDialog.setContentView(R.layout.view_all_discussion_dialog);
                Window window = viewAllDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                // Keeps the keyboard hidden when the dialog opens, even though the search field is
                // expanded.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The same ListView shows both the full discussion list and the search results;
                // the query listener below and searchDiscussions swap its adapter.
                discussionListView = (ListView) viewAllDialog.findViewById(R.id.dis_listview);
                actionBarLayout = (RelativeLayout) viewAllDialog.findViewById(R.id.action_bar_layout);
                noResultsText = (TextView) viewAllDialog.findViewById(R.id.no_results_text);
                actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                ImageButton backButton = (ImageButton) viewAllDialog.findViewById(R.id.back_btn);
                final SearchView searchView = (SearchView) viewAllDialog.findViewById(R.id.search_txt);
                searchProgress = (MaterialProgressBar) viewAllDialog.findViewById(R.id.loading_progress);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    searchProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
                else if (searchProgress.getIndeterminateDrawable() != null)
                    searchProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
                searchView.setSubmitButtonEnabled(true);
                // Opens the search field right away, so the query box shows as soon as the dialog
                // appears, with the submit button enabled by the line above.
                searchView.onActionViewExpanded();

                // Looks up platform-internal view ids by name. getIdentifier returns 0 when a name
                // is unknown, findViewById then returns null, and the null checks skip the
                // recoloring.
                int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
                View searchPlate = searchView.findViewById(searchPlateId);
                if (searchPlate != null) {
                    searchPlate.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }
                int submitAreaId = searchView.getContext().getResources().getIdentifier("android:id/submit_area", null, null);
                View submitArea = searchView.findViewById(submitAreaId);
                if (submitArea != null) {
                    submitArea.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }
                // Listener for the search view to initiate the search when clicked
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Hides the keyboard only while the fragment is attached, then sends the
                        // query; returning false lets SearchView also run its default submit
                        // handling.
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            //hide keyboard
                            imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        searchDiscussions(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Clearing the query, so that its length is 0, restores the full list:
                        // both views are shown again and a new DialogDiscussionAdapter over the
                        // shared discussions replaces the search adapter.
                        if (searchView.getQuery().length() == 0) {
                            discussionListView.setVisibility(View.VISIBLE);
                            noResultsText.setVisibility(View.GONE);
                            dialogDiscussionAdapter = new DialogDiscussionAdapter(getActivity(), discussions);
                            discussionListView.setAdapter(dialogDiscussionAdapter);
                        }
                        return false;
                    }
                });
                // close the dialog when clicked
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reloads the tab before closing. Edits and deletions made in the dialog,
                        // including ones on search results that touch only searchResults, then
                        // come back from the server into the shared list.
                        loadDiscussions(courseId, false);
                        viewAllDialog.dismiss();
                    }
                });
                // Cancelling with the back key or a tap outside takes the same path as the back
                // button.
                viewAllDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        loadDiscussions(courseId, false);
                        viewAllDialog.dismiss();
                    }
                });
                // dialog adapter set
                if (dialogDiscussionAdapter != null)
                    discussionListView.setAdapter(dialogDiscussionAdapter);
                viewAllDialog.show();
            }
        });
        // Set the refresh feature for the list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // post queues the block to run later on the UI thread, after the refresh callback
                // has returned.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                        swipeRefresh.setRefreshing(true);
                        loadDiscussions(courseId, true);
                    }
                });
            }
        });
        //  Set the click event for the Add Discussion Floating Action Button when clicked needs to open the dialog for entering the discussion
        addDiscussionFab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // collapseImmediately closes the menu without animation before the full-screen
                // dialog covers it.
                rightLabelsMenu.collapseImmediately();
                // Every tap builds a new dialog and repoints titleEdit, contentEdit, postButton,
                // lectureSpinner and addToolbar at its views; addDiscussion and the spinner
                // adapter read these fields later.
                addDiscussionDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window window = addDiscussionDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addDiscussionDialog.setContentView(R.layout.add_discussion);
                addToolbar = (RelativeLayout) addDiscussionDialog.findViewById(R.id.container_toolbar);
                actionBarText = (TextView) addDiscussionDialog.findViewById(R.id.actionbar_text);
                actionBarLayout = (RelativeLayout) addDiscussionDialog.findViewById(R.id.action_bar_layout);
                actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                titleEdit = (EditText) addDiscussionDialog.findViewById(R.id.dis_title);
                contentEdit = (EditText) addDiscussionDialog.findViewById(R.id.dis_content);
                postButton = (Button) addDiscussionDialog.findViewById(R.id.post_btn);
                postButton.setBackgroundColor(ApiConfig.highlightColor);
                lectureSpinner = (Spinner) addDiscussionDialog.findViewById(R.id.lectures);
                ImageView backButton = (ImageView) addDiscussionDialog.findViewById(R.id.back_btn);
                TextInputLayout titleTextInput = (TextInputLayout) addDiscussionDialog.findViewById(R.id.dis_title_widget);
                titleEdit.setTypeface(typeface);
                contentEdit.setTypeface(typeface);
                postButton.setTypeface(typeface);
                actionBarText.setTypeface(typeface);
                // close the dialog when clicked
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addDiscussionDialog.dismiss();
                    }
                });
                // Lecture Spinner adapter set
                if (lectures.size() != 0) {
                    // The spinner gets an adapter only when lectures were loaded. The post
                    // button's click handler is attached inside LectureSpinnerAdapter.getView, so
                    // it exists only after the spinner draws a row.
                    LectureSpinnerAdapter adapter = new LectureSpinnerAdapter(getActivity());
                    lectureSpinner.setAdapter(adapter);
                } else lectureSpinner.setPrompt("Lectures");
                addDiscussionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addDiscussionDialog.show();
            }
        });
        return rootView;
    }


    /**
     * Posts a new reply for discussion id; the caller has already raised the discussion's reply
     * count. On success it takes reply_id from the first object of "result", appends a local Reply
     * to replies, and notifies the reply list and both discussion lists.
     */
    public void addReply(final String courseId, final String id, final String reply) {
        // The user id comes from preferences and is the empty string when none is stored.
        CourseRequest apiRequest = new ApiRequest("ADD_REPLY", courseId, prefs.getString("user_id", ""), id, reply);
        apiRequest.method = Request.Method.POST;
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                replyProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                replyProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.view = rootLayout;
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onSuccess(String string) {
                Log.d("is", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    // Only a status of "true" in any letter case counts as success. Any other
                    // value, such as "false", leaves everything unchanged and shows no message.
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // getJSONArray and getJSONObject(0) throw JSONException when "result" is
                        // missing or empty; the catch below only logs it, so no local reply is
                        // added.
                        JSONObject jo = jsonArray.getJSONObject(0);
                        String reply_id = jo.getString("reply_id");
                        // The local reply uses "Just now" as its date and the stored user id, so
                        // the new row shows its own edit and delete icons.
                        replies.add(new Reply(prefs.getString("userName", ""), prefs.getString("IMAGE_URL", ""), reply, "Just now", prefs.getString("user_id", ""), reply_id));
                        replyAdapter.notifyDataSetChanged();
                        MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.reply_added));
                        // These notifications redraw the reply count that the reply button raised
                        // before the request was sent.
                        courseDiscussionAdapter.notifyDataSetChanged();
                        dialogDiscussionAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends an edited title and content for discussion id. The caller has already written the new
     * text into the local model and redrawn the lists, so success only shows the discussion_edited
     * message, and an error leaves the local edit in place.
     */
    public void editDiscussion(final String courseId, final String title, final String content, final String id) {
        CourseRequest apiRequest = new ApiRequest("EDIT_DISCUSSION", courseId, prefs.getString("user_id", ""), title, content, id);
        apiRequest.method = Request.Method.POST;
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.view = rootLayout;
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onSuccess(String string) {
                Log.d("is", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.discussion_edited));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes a discussion or a reply by id. type is sent with the request and also picks the
     * progress bar. Callers remove the item locally before calling, so success only shows
     * delete_success and redraws the discussion lists.
     */
    public void deleteReply(final String id, final String type) {

        CourseRequest apiRequest = new ApiRequest("DEL_DIS_REPLY", type, prefs.getString("user_id", ""), id);
        apiRequest.method = Request.Method.POST;
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                // contains is used rather than equals, so any type string with "reply" in it
                // selects replyProgress. For example, "reply" uses the reply dialog's bar and
                // "discussion" uses the tab's loadingProgress.
                if (type.contains("reply"))
                    replyProgress.setVisibility(View.VISIBLE);
                else
                    loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (type.contains("reply"))
                    replyProgress.setVisibility(View.GONE);
                else
                    loadingProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.view = rootLayout;
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onSuccess(String string) {
                Log.d("is", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        if (type.contains("reply"))
                            replyProgress.setVisibility(View.GONE);
                        else
                            loadingProgress.setVisibility(View.GONE);
                        MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.delete_success));
                        courseDiscussionAdapter.notifyDataSetChanged();
                        dialogDiscussionAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the replies of discussion id into a fresh replies list. On success it attaches a
     * ReplyAdapter that remembers discussionPosition, the row whose count a delete later lowers.
     * repliesList and replyProgress must already point at the open reply dialog, which the replies
     * buttons set up before calling.
     */
    public void loadReplies(final String courseId, String id, final int discussionPosition) {
        // Replacing the list before the request keeps the previous dialog's replies from mixing
        // in.
        replies = new ArrayList<>();
        CourseRequest apiRequest = new ApiRequest("VIEW_REPLY", courseId, id);
        apiRequest.method = Request.Method.POST;
        apiRequest.view = rootLayout;
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                replyProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                replyProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onSuccess(String string) {
                Log.d("is", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String result = jsonObject.getString("result");
                        // "result" is read as a string and parsed again. This accepts the value
                        // both as a JSON array and as a string holding array text, since getString
                        // turns an array into its JSON text.
                        JSONArray jsonArray = new JSONArray(result);
                        // Every key below is required. A missing one throws, the loop stops and
                        // the adapter is never attached, so the dialog shows no replies.
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String user_id = jsonObject1.getString("user_id");
                            String user_name = jsonObject1.getString("user_name");
                            String user_image = jsonObject1.getString("user_image");
                            String reply_txt = jsonObject1.getString("reply_txt");
                            String reply_id = jsonObject1.getString("reply_id");
                            String reply_time = jsonObject1.getString("reply_time");
                            replies.add(new Reply(user_name, user_image, reply_txt, reply_time, user_id, reply_id));
                        }
                        replyAdapter = new ReplyAdapter(getActivity(), replies, discussionPosition);
                        repliesList.setAdapter(replyAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the course's discussions and lectures and rebuilds both lists and the adapters.
     * isRefresh true keeps the center progress bar hidden because the swipe indicator already
     * shows. A response is ignored once the fragment is no longer added, because the handler uses
     * getResources and the fragment's views.
     */
    public void loadDiscussions(final String courseId, final boolean isRefresh) {
        CourseRequest apiRequest = new ApiRequest("VIEW_DISCUSSIONS", courseId, prefs.getString("user_id", ""));
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                // A swipe refresh passes true, so the bar is set GONE at start. A first load, a
                // reload after the search dialog, or a reload after adding passes false and shows
                // it.
                loadingProgress.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.method = Request.Method.POST;
        apiRequest.view = rootLayout;
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
                // Stops the swipe indicator on error; on success it is stopped only when the
                // fragment is still added.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String string) {
                Log.d("is", string);
                if (EnrolledCourseDiscussionFragment.this.isAdded()) {
                    swipeRefresh.setRefreshing(false);
                    // The shared list is cleared before the status is checked, so every parsed
                    // response starts from empty, and both discussion adapters see the same new
                    // content.
                    discussions.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            String result = jsonObject.getString("result");
                            // "lecture" must be an array. A missing key throws here, before any
                            // discussion is added, and the catch only logs it.
                            JSONArray lectureArray = jsonObject.getJSONArray("lecture");
                            JSONArray discussionArray = new JSONArray(result);
                            // An empty result shows emptyText; one or more discussions hide it.
                            if (discussionArray.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else emptyText.setVisibility(View.GONE);
                            for (int i = 0; i < discussionArray.length(); ++i) {
                                JSONObject jsonObject1 = discussionArray.getJSONObject(i);
                                String user_id = jsonObject1.getString("user_id");
                                String user_name = jsonObject1.getString("user_name");
                                String user_image = jsonObject1.getString("user_image");
                                String discussion_id = jsonObject1.getString("discussion_id");
                                String discussion_title = jsonObject1.getString("discussion_title");
                                String discussion_cmt = jsonObject1.getString("discussion_cmt");
                                String added_date = jsonObject1.getString("added_date");
                                String reply_count = jsonObject1.getString("reply_count");
                                // Row labels come from "lecture_number" here, while
                                // searchDiscussions reads "lecture_name"; both are passed in the
                                // same constructor slot.
                                String lecture_name = jsonObject1.getString("lecture_number");
                                String lecture_order = jsonObject1.getString("lecture_order");

                                discussions.add(new CourseDescriptor(user_id, user_name, user_image, discussion_id,
                                        discussion_title, discussion_cmt, added_date, reply_count, lecture_name, lecture_order));
                            }
                            // Rebuilt from scratch on each load, so the spinner never holds old or
                            // repeated lectures. The placeholder takes index 0 with an empty id,
                            // so real lectures start at index 1.
                            lectures.clear();
                            // The first entry is the "select lecture" placeholder
                            lectures.add(new CourseDescriptor("", EnrolledCourseDiscussionFragment.this.getResources().getString(R.string.sel_lec), ""));
                            for (int i = 0; i < lectureArray.length(); ++i) {
                                JSONObject jo = lectureArray.getJSONObject(i);
                                String lectureId = jo.getString("lecture_id");
                                String lectureName = jo.getString("lecture_name");
                                String lectureOrder = jo.getString("lecture_order");
                                lectures.add(new CourseDescriptor(lectureId, lectureName, lectureOrder));
                            }
                            // New adapters are made on the same shared list only while an activity
                            // is attached. The tab adapter goes to the ListFragment and to the
                            // activity's static discussionAdapter field.
                            if (getActivity() != null) {
                                courseDiscussionAdapter = new CourseDiscussionAdapter(getActivity(), discussions);
                                dialogDiscussionAdapter = new DialogDiscussionAdapter(getActivity(), discussions);
                                EnrolledCourseDiscussionFragment.this.setListAdapter(courseDiscussionAdapter);
                                EnrolledCourseDetailActivity.discussionAdapter = courseDiscussionAdapter;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the query for this course and shows the matches in the search dialog's list through a
     * new SearchResultAdapter. searchProgress, noResultsText and discussionListView must belong to
     * the open search dialog; the only caller is that dialog's submit handler.
     */
    public void searchDiscussions(String query) {
        searchResults = new ArrayList<>();
        CourseRequest apiRequest = new ApiRequest("SEARCH_DISCUSSIONS", courseId, prefs.getString("user_id", ""), query);
        apiRequest.method = Request.Method.POST;
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                searchProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                searchProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.view = rootLayout;
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onSuccess(String string) {
                Log.d("is", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String user_id = jsonObject1.getString("user_id");
                            String user_name = jsonObject1.getString("user_name");
                            String user_image = jsonObject1.getString("user_image");
                            String discussion_id = jsonObject1.getString("discussion_id");
                            String discussion_title = jsonObject1.getString("discussion_title");
                            String discussion_cmt = jsonObject1.getString("discussion_cmt");
                            String added_date = jsonObject1.getString("added_date");
                            String reply_count = jsonObject1.getString("reply_count");
                            String lecture_name = jsonObject1.getString("lecture_name");
                            String lecture_order = jsonObject1.getString("lecture_order");
                            searchResults.add(new CourseDescriptor(user_id, user_name, user_image, discussion_id,
                                    discussion_title, discussion_cmt, added_date, reply_count, lecture_name, lecture_order));
                        }
                        // Zero matches hide the list and show noResultsText; otherwise the list is
                        // shown. The new adapter is attached in both cases.
                        if (jsonArray.length() == 0) {
                            noResultsText.setVisibility(View.VISIBLE);
                            discussionListView.setVisibility(View.GONE);
                        } else {
                            discussionListView.setVisibility(View.VISIBLE);
                            noResultsText.setVisibility(View.GONE);
                        }
                        if (getActivity() != null) {
                            searchResultAdapter = new SearchResultAdapter(getActivity(), searchResults);
                            discussionListView.setAdapter(searchResultAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a discussion to the chosen lecture. Title and content are form-URL-encoded as UTF-8
     * before sending, so "a b&c" becomes "a+b%26c"; if encoding throws, the raw text is sent. On
     * success it appends a local entry and then reloads, and the reload's clear-and-refill
     * replaces that entry with the server's copy.
     */
    public void addDiscussion(final String courseId, String title, String content, final String lecture_id, final String lecture_name, final String lecture_order) {

        try {
            title = URLEncoder.encode(title, "utf-8");
        } catch (Exception e) {
        }
        try {
            content = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
        }
        CourseRequest apiRequest = new ApiRequest("ADD_DISCUSSION", courseId, prefs.getString("user_id", ""), title, content, lecture_id);
        apiRequest.method = Request.Method.POST;
        apiRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        apiRequest.view = rootLayout;
        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onError(VolleyError error) {

                MiscUtils.showMessage(R.string.pls_try, rootLayout);
            }

            @Override
            public void onSuccess(String string) {
                // emptyText is hidden as soon as any response arrives, before its status is read.
                emptyText.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jo = jsonArray.getJSONObject(0);
                        String discussion_id = jo.getString("discussion_id");
                        // The local entry uses the unencoded text still held by the add dialog's
                        // fields, a reply count of "0", and the lecture name and order passed in.
                        discussions.add(new CourseDescriptor(prefs.getString("user_id", ""), prefs.getString("userName", ""),
                                prefs.getString("IMAGE_URL", ""), discussion_id, titleEdit.getText().toString(),
                                contentEdit.getText().toString(), "Just now", "0", lecture_name, lecture_order));
                        loadDiscussions(courseId, false);
                        MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.discussion_added));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Adapter for the tab's list over the shared discussions. Each row shows author, lecture,
     * date, title, text and reply count. The author's own rows get edit and delete controls, and
     * tapping the reply count opens the reply dialog for that row.
     */
    public class CourseDiscussionAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<CourseDescriptor> discussions;
        /**
         * A field reused across getView calls; the per-row instance is kept in each view's tag and
         * read back from there.
         */
        public CourseDiscussionViewHolder holder;

        public CourseDiscussionAdapter(Context context, ArrayList<CourseDescriptor> lists) {
            inflater = LayoutInflater.from(context);
            discussions = lists;
        }

        @Override
        public int getCount() {
            return discussions.size();
        }

        @Override
        public Object getItem(int position) {
            return discussions.get(position);
        }

        /**
         * Row ids are positions, so ids shift when a row above is deleted.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and styled once and its child views are cached in the
            // tag; recycled views only get their text, image and listeners refreshed.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new CourseDiscussionViewHolder();
                holder = new CourseDiscussionViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.titleText = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.contentText = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.repliesText = (TextView) convertView.findViewById(R.id.reply);
                holder.repliesText.setTextColor(ApiConfig.highlightColor);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.titleText.setTypeface(typeface, Typeface.BOLD);
                holder.titleText.setTextColor(ApiConfig.primaryColor);
                holder.contentText.setTypeface(typeface);
                holder.repliesText.setTypeface(typeface, Typeface.BOLD);
                convertView.setTag(holder);
            } else {
                holder = (CourseDiscussionViewHolder) convertView.getTag();
            }
            String user_name, posted_lecture;
            // Builds an HTML line from the name in the primary color and the posted_in label with
            // the lecture label in bold black; Html.fromHtml turns the tags into styled text.
            user_name = "<font color='" + ApiConfig.primaryColor + "'><b>" + discussions.get(position).userName + "</b></font>";
            posted_lecture = getResources().getString(R.string.posted_in) + "  <font color='#000000'><b>" + discussions.get(position).lectureLabel + "</b></font>";
            holder.username.setText(Html.fromHtml(user_name + "  " + posted_lecture));
            holder.dateTime.setText(discussions.get(position).date);
            holder.titleText.setText(discussions.get(position).title);
            holder.contentText.setText(discussions.get(position).comment);
            holder.repliesText.setText(discussions.get(position).replyCount + " " + getResources().getString(R.string.replies));
            // The image is requested only when the URL is non-empty, and it is passed through
            // CircleTransformation before being put into the row.
            if (discussions.get(position).userImage.length() != 0) {
                RequestCreator imageRequest = App.getImageLoader().load(discussions.get(position).userImage);
                CircleTransformation transformation = new CircleTransformation();
                imageRequest.transform(transformation);
                imageRequest.into(holder.profileImage, null);
            }
            // Listeners are attached on every getView because each captures the row's position; a
            // recycled view gets the new row's handlers.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit dialog is filled with the row's current title and text. On API 21
                    // and up, where setStatusBarColor exists, the status bar takes the faded
                    // primary color.
                    final Dialog editDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = editDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        window.setStatusBarColor(ApiConfig.primaryColorFaded);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    editDialog.setContentView(R.layout.edit_discussion_dialog);
                    final EditText title = (EditText) editDialog.findViewById(R.id.discussion_title);
                    final EditText content = (EditText) editDialog.findViewById(R.id.discussion_content);
                    final TextView titleText = (TextView) editDialog.findViewById(R.id.dis_title_txt);
                    final TextView contentText = (TextView) editDialog.findViewById(R.id.dis_content_txt);
                    final TextView actionText = (TextView) editDialog.findViewById(R.id.actionbar_text);
                    final Button post = (Button) editDialog.findViewById(R.id.post_discussion);
                    ImageButton backButton = (ImageButton) editDialog.findViewById(R.id.back_btn);
                    actionBarLayout = (RelativeLayout) editDialog.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                    title.setTypeface(typeface);
                    content.setTypeface(typeface);
                    titleText.setTypeface(typeface);
                    actionText.setTypeface(typeface);
                    contentText.setTypeface(typeface);
                    post.setTypeface(typeface);
                    title.setText(discussions.get(position).title);
                    content.setText(discussions.get(position).comment);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editDialog.dismiss();
                        }
                    });
                    post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saving writes the new text into the shared descriptor, redraws both
                            // lists and closes the dialog before editDiscussion sends the change,
                            // so the list shows the edit whatever the request's outcome.
                            discussions.get(position).comment = content.getText().toString();
                            discussions.get(position).title = title.getText().toString();
                            courseDiscussionAdapter.notifyDataSetChanged();
                            dialogDiscussionAdapter.notifyDataSetChanged();
                            editDialog.dismiss();
                            editDiscussion(courseId, title.getText().toString(), content.getText().toString(), discussions.get(position).discussionId);
                        }
                    });
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    editDialog.show();
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is sent and the row removed at once, without waiting for the
                    // server; position is the index captured when this row was last bound.
                    deleteReply(discussions.get(position).discussionId, "discussion");
                    discussions.remove(position);
                    courseDiscussionAdapter.notifyDataSetChanged();
                    dialogDiscussionAdapter.notifyDataSetChanged();
                }
            });
            // Ownership is a case-insensitive match between the row's user id and the stored one.
            // Other users' rows keep the controls INVISIBLE, which hides them but keeps their
            // space so the layout does not shift.
            if (discussions.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", ""))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            holder.repliesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Create the dialog for displaying the replies of the discussion
                    final Dialog discussionDetailsDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    discussionDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = discussionDetailsDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    discussionDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    discussionDetailsDialog.setContentView(R.layout.discussion_detail_dialog);
                    // Each opening repoints replyDialog, replyEditText, repliesList,
                    // replyProgress, dialogRoot, replyButton and editReplyButton at this dialog's
                    // views. addReply, loadReplies, deleteReply and ReplyAdapter all act through
                    // these fields.
                    replyDialog = discussionDetailsDialog;
                    replyEditText = (EditText) discussionDetailsDialog.findViewById(R.id.reply_edit_txt);
                    repliesList = (ListView) discussionDetailsDialog.findViewById(R.id.replies_list);
                    actionBarText = (TextView) discussionDetailsDialog.findViewById(R.id.actionbar_text);
                    replyProgress = (MaterialProgressBar) discussionDetailsDialog.findViewById(R.id.loading_progress);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        replyProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
                    else if (replyProgress.getIndeterminateDrawable() != null)
                        replyProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);

                    ImageButton backButton = (ImageButton) discussionDetailsDialog.findViewById(R.id.back_btn);
                    dialogRoot = (RelativeLayout) discussionDetailsDialog.findViewById(R.id.root);
                    actionBarLayout = (RelativeLayout) discussionDetailsDialog.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                    // Records which list the dialog's discussion position refers to; here that is
                    // this adapter's list, the shared discussions.
                    repliedDiscussions = discussions;
                    // Called before replyButton and editReplyButton are looked up. Volley delivers
                    // the response later on the UI thread, and ReplyAdapter.getView, which uses
                    // those buttons, runs only after that.
                    loadReplies(courseId, discussions.get(position).discussionId, position);
                    replyButton = (TextView) discussionDetailsDialog.findViewById(R.id.reply_btn);
                    replyButton.setBackgroundColor(ApiConfig.highlightColor);
                    editReplyButton = (Button) discussionDetailsDialog.findViewById(R.id.edit_reply_btn);
                    editReplyButton.setBackgroundColor(ApiConfig.highlightColor);
                    replyEditText.setTypeface(typeface);
                    replyButton.setTypeface(typeface);
                    editReplyButton.setTypeface(typeface);
                    actionBarText.setTypeface(typeface);
                    // A new dialog starts in add mode: the reply button shows and the edit button
                    // stays hidden until a reply's edit icon is tapped.
                    replyButton.setVisibility(View.VISIBLE);
                    editReplyButton.setVisibility(View.INVISIBLE);
                    replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the done action to the field and toggles the soft keyboard
                            // before the text is checked.
                            replyEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                            InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            // An empty reply is refused, with short_discussions shown in the
                            // dialog.
                            if (replyEditText.getText().toString().length() == 0) {
                                MiscUtils.showMessage(R.string.short_discussions, dialogRoot);
                            } else {
                                addReply(courseId, discussions.get(position).discussionId, replyEditText.getText().toString());
                                CourseDescriptor courseDescriptor = discussions.get(position);
                                // The count is raised before the server answers, for example from
                                // "4" to "5"; parseInt throws on a count that is not a plain
                                // integer.
                                courseDescriptor.replyCount = String.valueOf(Integer.parseInt(discussions.get(position).replyCount) + 1);
                                replyEditText.setText("");
                                replyEditText.setHint("Type in your reply");
                            }
                        }
                    });
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            replyDialog.dismiss();
                        }
                    });
                    replyDialog.show();
                }
            });
            return convertView;
        }

        public class CourseDiscussionViewHolder {
            public TextView username, dateTime, titleText, contentText, repliesText;
            public ImageView profileImage, deleteButton, editButton;
        }

    }

    /**
     * Uses the same row layout and controls as CourseDiscussionAdapter, in the search dialog for
     * the unfiltered list. It is built on the same shared discussions object, so its edits and
     * deletions change the tab's data too.
     */
    public class DialogDiscussionAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<CourseDescriptor> discussions;
        public DialogDiscussionAdapter.DialogDiscussionViewHolder holder;


        public DialogDiscussionAdapter(Context context, ArrayList<CourseDescriptor> lists) {
            inflater = LayoutInflater.from(context);
            discussions = lists;
        }

        @Override
        public int getCount() {
            return discussions.size();
        }

        @Override
        public Object getItem(int position) {
            return discussions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new DialogDiscussionAdapter.DialogDiscussionViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.titleText = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.contentText = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.repliesText = (TextView) convertView.findViewById(R.id.reply);
                holder.repliesText.setTextColor(ApiConfig.highlightColor);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.titleText.setTypeface(typeface, Typeface.BOLD);
                holder.contentText.setTypeface(typeface);
                holder.repliesText.setTypeface(typeface, Typeface.BOLD);
                holder.titleText.setTextColor(ApiConfig.primaryColor);
                convertView.setTag(holder);
            } else {
                holder = (DialogDiscussionAdapter.DialogDiscussionViewHolder) convertView.getTag();
            }
            String user_name, posted_lecture;
            user_name = "<font color='" + ApiConfig.primaryColor + "'><b>" + discussions.get(position).userName + "</b></font>";
            posted_lecture = getResources().getString(R.string.posted_in) + "  <font color='#000000'><b>" + discussions.get(position).lectureLabel + "</b></font>";
            holder.dateTime.setText(discussions.get(position).date);
            holder.titleText.setText(discussions.get(position).title);
            holder.contentText.setText(discussions.get(position).comment);
            holder.repliesText.setText(discussions.get(position).replyCount + " " + getResources().getString(R.string.replies));
            if (discussions.get(position).userImage.length() != 0) {
                RequestCreator imageRequest = App.getImageLoader().load(discussions.get(position).userImage);
                CircleTransformation transformation = new CircleTransformation();
                imageRequest.transform(transformation);
                imageRequest.into(holder.profileImage, null);
            }
            holder.username.setText(Html.fromHtml(user_name + "  " + posted_lecture));
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog editDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = editDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    editDialog.setContentView(R.layout.edit_discussion_dialog);
                    final EditText title = (EditText) editDialog.findViewById(R.id.discussion_title);
                    final EditText content = (EditText) editDialog.findViewById(R.id.discussion_content);
                    final TextView titleText = (TextView) editDialog.findViewById(R.id.dis_title_txt);
                    final TextView contentText = (TextView) editDialog.findViewById(R.id.dis_content_txt);
                    final TextView actionText = (TextView) editDialog.findViewById(R.id.actionbar_text);
                    final Button post = (Button) editDialog.findViewById(R.id.post_discussion);
                    ImageButton backButton = (ImageButton) editDialog.findViewById(R.id.back_btn);
                    actionBarLayout = (RelativeLayout) editDialog.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                    title.setTypeface(typeface);
                    content.setTypeface(typeface);
                    titleText.setTypeface(typeface);
                    actionText.setTypeface(typeface);
                    contentText.setTypeface(typeface);
                    post.setTypeface(typeface);
                    title.setText(discussions.get(position).title);
                    content.setText(discussions.get(position).comment);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editDialog.dismiss();
                        }
                    });
                    post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Writes into the shared list, so the tab list also shows the edit
                            // once it is notified here.
                            discussions.get(position).comment = content.getText().toString();
                            discussions.get(position).title = title.getText().toString();
                            courseDiscussionAdapter.notifyDataSetChanged();
                            dialogDiscussionAdapter.notifyDataSetChanged();
                            editDialog.dismiss();
                            editDiscussion(courseId, title.getText().toString(), content.getText().toString(), discussions.get(position).discussionId);
                        }
                    });
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    editDialog.show();
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing here also removes the row from the tab list, since both adapters
                    // hold the same list.
                    deleteReply(discussions.get(position).discussionId, "discussion");
                    discussions.remove(position);
                    courseDiscussionAdapter.notifyDataSetChanged();
                    dialogDiscussionAdapter.notifyDataSetChanged();
                }
            });
            if (discussions.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", ""))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            holder.repliesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Create the dialog for displaying the replies of the discussion
                    final Dialog discussionDetailsDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    discussionDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // This reply dialog sets no window animation, unlike the one opened from the
                    // tab list.
                    discussionDetailsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    discussionDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    discussionDetailsDialog.setContentView(R.layout.discussion_detail_dialog);
                    replyDialog = discussionDetailsDialog;
                    replyEditText = (EditText) discussionDetailsDialog.findViewById(R.id.reply_edit_txt);
                    repliesList = (ListView) discussionDetailsDialog.findViewById(R.id.replies_list);
                    actionBarText = (TextView) discussionDetailsDialog.findViewById(R.id.actionbar_text);

                    replyProgress = (MaterialProgressBar) discussionDetailsDialog.findViewById(R.id.loading_progress);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        replyProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
                    else if (replyProgress.getIndeterminateDrawable() != null)
                        replyProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);

                    ImageButton backButton = (ImageButton) discussionDetailsDialog.findViewById(R.id.back_btn);
                    dialogRoot = (RelativeLayout) discussionDetailsDialog.findViewById(R.id.root);
                    actionBarLayout = (RelativeLayout) discussionDetailsDialog.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                    // The same shared discussions list as the tab's, since this adapter is built
                    // on it.
                    repliedDiscussions = discussions;
                    loadReplies(courseId, discussions.get(position).discussionId, position);
                    replyButton = (TextView) discussionDetailsDialog.findViewById(R.id.reply_btn);
                    replyButton.setBackgroundColor(ApiConfig.highlightColor);
                    editReplyButton = (Button) discussionDetailsDialog.findViewById(R.id.edit_reply_btn);
                    editReplyButton.setBackgroundColor(ApiConfig.highlightColor);
                    replyEditText.setTypeface(typeface);
                    replyButton.setTypeface(typeface);
                    editReplyButton.setTypeface(typeface);
                    actionBarText.setTypeface(typeface);
                    replyButton.setVisibility(View.VISIBLE);
                    editReplyButton.setVisibility(View.INVISIBLE);
                    replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            replyEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                            InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            if (replyEditText.getText().toString().length() == 0) {
                                MiscUtils.showMessage(R.string.short_discussions, dialogRoot);
                            } else {
                                // A count raised here shows in the tab list as well, through the
                                // shared descriptor.
                                addReply(courseId, discussions.get(position).discussionId, replyEditText.getText().toString());
                                CourseDescriptor courseDescriptor = discussions.get(position);
                                courseDescriptor.replyCount = String.valueOf(Integer.parseInt(discussions.get(position).replyCount) + 1);
                                replyEditText.setText("");
                                replyEditText.setHint("Type in your reply");
                            }
                        }
                    });
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            replyDialog.dismiss();
                        }
                    });
                    replyDialog.show();
                }
            });
            return convertView;
        }

        public class DialogDiscussionViewHolder {
            public TextView username, dateTime, titleText, contentText, repliesText;
            public ImageView profileImage, deleteButton, editButton;
        }

    }

    /**
     * Adapter for search matches in the dialog. It works on searchResults, whose descriptors are
     * separate objects from the shared list, so edits and deletions here notify only
     * searchResultAdapter; closing the dialog reloads the tab to pick them up from the server.
     */
    public class SearchResultAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<CourseDescriptor> discussions;
        public SearchResultViewHolder holder;

        public SearchResultAdapter(Context context, ArrayList<CourseDescriptor> lists) {
            inflater = LayoutInflater.from(context);
            discussions = lists;
        }

        @Override
        public int getCount() {
            return discussions.size();
        }

        @Override
        public Object getItem(int position) {
            return discussions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new SearchResultViewHolder();
                holder = new SearchResultViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.titleText = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.contentText = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.repliesText = (TextView) convertView.findViewById(R.id.reply);
                holder.repliesText.setTextColor(ApiConfig.highlightColor);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.titleText.setTypeface(typeface, Typeface.BOLD);
                holder.contentText.setTypeface(typeface);
                holder.repliesText.setTypeface(typeface, Typeface.BOLD);
                holder.titleText.setTextColor(ApiConfig.primaryColor);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }
            String user_name, posted_lecture;
            holder.dateTime.setText(discussions.get(position).date);
            holder.titleText.setText(discussions.get(position).title);
            holder.contentText.setText(discussions.get(position).comment);
            holder.repliesText.setText(discussions.get(position).replyCount + " " + getResources().getString(R.string.replies));
            if (discussions.get(position).userImage.length() != 0) {
                RequestCreator imageRequest = App.getImageLoader().load(discussions.get(position).userImage);
                CircleTransformation transformation = new CircleTransformation();
                imageRequest.transform(transformation);
                imageRequest.into(holder.profileImage, null);
            }
            user_name = "<font color='" + ApiConfig.primaryColor + "'><b>" + discussions.get(position).userName + "</b></font>";
            posted_lecture = getResources().getString(R.string.posted_in) + "  <font color='#000000'><b>" + discussions.get(position).lectureLabel + "</b></font>";
            holder.username.setText(Html.fromHtml(user_name + "  " + posted_lecture));
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog editDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = editDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    editDialog.setContentView(R.layout.edit_discussion_dialog);
                    final EditText title = editDialog.findViewById(R.id.discussion_title);
                    final EditText content = editDialog.findViewById(R.id.discussion_content);
                    final TextView titleText = editDialog.findViewById(R.id.dis_title_txt);
                    final TextView contentText = editDialog.findViewById(R.id.dis_content_txt);
                    final TextView actionText = editDialog.findViewById(R.id.actionbar_text);
                    final Button post = editDialog.findViewById(R.id.post_discussion);
                    ImageButton backButton = editDialog.findViewById(R.id.back_btn);
                    actionBarLayout = editDialog.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                    title.setTypeface(typeface);
                    content.setTypeface(typeface);
                    titleText.setTypeface(typeface);
                    actionText.setTypeface(typeface);
                    contentText.setTypeface(typeface);
                    post.setTypeface(typeface);
                    title.setText(discussions.get(position).title);
                    content.setText(discussions.get(position).comment);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editDialog.dismiss();
                        }
                    });
                    post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only searchResultAdapter is notified, because the edited descriptor
                            // exists only in searchResults.
                            discussions.get(position).comment = content.getText().toString();
                            discussions.get(position).title = title.getText().toString();
                            searchResultAdapter.notifyDataSetChanged();
                            editDialog.dismiss();
                            editDiscussion(courseId, title.getText().toString(), content.getText().toString(), discussions.get(position).discussionId);
                        }
                    });
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    editDialog.show();
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the match locally after sending the delete; the shared discussions
                    // list keeps the row until the reload that runs when the dialog closes.
                    deleteReply(discussions.get(position).discussionId, "discussion");
                    discussions.remove(position);
                    searchResultAdapter.notifyDataSetChanged();
                }
            });
            if (discussions.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", ""))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            holder.repliesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Create the dialog for displaying the replies of the discussion
                    final Dialog discussionDetailsDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    discussionDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    discussionDetailsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    discussionDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    discussionDetailsDialog.setContentView(R.layout.discussion_detail_dialog);
                    replyDialog = discussionDetailsDialog;
                    replyEditText = (EditText) discussionDetailsDialog.findViewById(R.id.reply_edit_txt);
                    repliesList = (ListView) discussionDetailsDialog.findViewById(R.id.replies_list);
                    actionBarText = (TextView) discussionDetailsDialog.findViewById(R.id.actionbar_text);

                    replyProgress = (MaterialProgressBar) discussionDetailsDialog.findViewById(R.id.loading_progress);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        replyProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
                    else if (replyProgress.getIndeterminateDrawable() != null)
                        replyProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);

                    ImageButton backButton = (ImageButton) discussionDetailsDialog.findViewById(R.id.back_btn);
                    dialogRoot = (RelativeLayout) discussionDetailsDialog.findViewById(R.id.root);
                    actionBarLayout = (RelativeLayout) discussionDetailsDialog.findViewById(R.id.action_bar_layout);
                    actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
                    // Here the dialog's position indexes searchResults, so deleting a reply lowers
                    // the count of the search match and not of a tab row.
                    repliedDiscussions = discussions;
                    loadReplies(courseId, discussions.get(position).discussionId, position);
                    replyButton = (TextView) discussionDetailsDialog.findViewById(R.id.reply_btn);
                    replyButton.setBackgroundColor(ApiConfig.highlightColor);
                    editReplyButton = (Button) discussionDetailsDialog.findViewById(R.id.edit_reply_btn);
                    editReplyButton.setBackgroundColor(ApiConfig.highlightColor);
                    replyEditText.setTypeface(typeface);
                    replyButton.setTypeface(typeface);
                    editReplyButton.setTypeface(typeface);
                    actionBarText.setTypeface(typeface);
                    replyButton.setVisibility(View.VISIBLE);
                    editReplyButton.setVisibility(View.INVISIBLE);
                    replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            replyEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                            InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            if (replyEditText.getText().toString().length() == 0) {
                                MiscUtils.showMessage(R.string.short_discussions, dialogRoot);
                            } else {

                                addReply(courseId, discussions.get(position).discussionId, replyEditText.getText().toString());
                                CourseDescriptor courseDescriptor = discussions.get(position);
                                // Raises the count on the search match object, which the tab list
                                // does not hold.
                                courseDescriptor.replyCount = String.valueOf(Integer.parseInt(discussions.get(position).replyCount) + 1);
                                replyEditText.setText("");
                                replyEditText.setHint("Type in your reply");
                            }
                        }
                    });
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            replyDialog.dismiss();
                        }
                    });
                    replyDialog.show();
                }
            });
            return convertView;
        }

        public class SearchResultViewHolder {
            public TextView username, dateTime, titleText, contentText, repliesText;
            public ImageView profileImage, deleteButton, editButton;
        }

    }

    /**
     * Lists the replies of one discussion inside the reply dialog and drives editing. A row's edit
     * icon loads its text into the shared input and switches the dialog to edit mode, and the edit
     * button then sends the change for the remembered row.
     */
    public class ReplyAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<Reply> replies;
        public ReplyViewHolder holder;
        public int discussionPosition;
        /**
         * Index of the reply being edited. A row's edit icon sets it and the edit button reads it;
         * it is 0 until an edit icon is tapped.
         */
        public int selectedPosition;

        public ReplyAdapter(Context context, ArrayList<Reply> lists, int position) {
            inflater = LayoutInflater.from(context);
            replies = lists;
            // Index into repliedDiscussions of the discussion these replies belong to.
            discussionPosition = position;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row views are inflated and styled once and cached in the tag, as in the
                // discussion adapters.
                convertView = inflater.inflate(R.layout.replies_repeat_item, parent, false);
                holder = new ReplyViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.replyText = (TextView) convertView.findViewById(R.id.reply);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.replyText.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            holder.username.setText(replies.get(position).userName);
            holder.dateTime.setText(replies.get(position).date);
            holder.replyText.setText(replies.get(position).text);
            if (replies.get(position).userImage.length() != 0) {
                RequestCreator imageRequest = App.getImageLoader().load(replies.get(position).userImage);
                CircleTransformation transformation = new CircleTransformation();
                imageRequest.transform(transformation);
                imageRequest.into(holder.profileImage, null);
            }
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches the dialog to edit mode and copies the reply's text into the input;
                    // selectedPosition records which reply the edit button will change.
                    editReplyButton.setVisibility(View.VISIBLE);
                    replyButton.setVisibility(View.INVISIBLE);
                    replyEditText.setText(replies.get(position).text);
                    selectedPosition = position;
                }
            });
            // The edit button's listener is replaced on every getView. Each version reads
            // selectedPosition, so whichever was set last behaves the same.
            editReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (replyEditText.getText().toString().length() == 0) {
                        MiscUtils.showMessage(R.string.short_discussions, dialogRoot);
                    } else {
                        // The local reply text changes first. The EDIT_REPLY request then goes out
                        // with ProgressToggler and ReplyEditCallback built on this fragment, and
                        // the list redraws and the dialog returns to add mode without waiting for
                        // the response.
                        replies.get(selectedPosition).text = replyEditText.getText().toString();
                        String reply_id = replies.get(selectedPosition).replyId;
                        String reply = replyEditText.getText().toString();
                        CourseRequest apiRequest = new ApiRequest("EDIT_REPLY", courseId, prefs.getString("user_id", ""), reply_id, reply);
                        apiRequest.progressListener = new ProgressToggler(EnrolledCourseDiscussionFragment.this);
                        apiRequest.method = Request.Method.POST;
                        apiRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new ReplyEditCallback(EnrolledCourseDiscussionFragment.this));
                        // replyAdapter is the fragment's field, which loadReplies set to this
                        // adapter for the open dialog.
                        replyAdapter.notifyDataSetChanged();
                        replyEditText.setText("");
                        replyEditText.setHint("Type in your reply");
                        editReplyButton.setVisibility(View.INVISIBLE);
                        replyButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes with type "reply", so deleteReply toggles replyProgress. It then
                    // removes the row locally and lowers the count on the parent discussion, for
                    // example from "3" to "2".
                    deleteReply(replies.get(position).replyId, "reply");
                    replies.remove(position);
                    replyAdapter.notifyDataSetChanged();
                    // discussionPosition is fixed when the replies are loaded, so it indexes the
                    // list the replies were opened from, as it was when the dialog opened.
                    CourseDescriptor courseDescriptor = repliedDiscussions.get(discussionPosition);
                    courseDescriptor.replyCount = String.valueOf(Integer.parseInt(repliedDiscussions.get(discussionPosition).replyCount) - 1);
                    courseDiscussionAdapter.notifyDataSetChanged();
                    dialogDiscussionAdapter.notifyDataSetChanged();
                }
            });
            // The same case-insensitive owner check as for discussions.
            if (replies.get(position).userId.equalsIgnoreCase(prefs.getString("user_id", ""))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public class ReplyViewHolder {
            public ImageView profileImage, deleteButton, editButton;
            public TextView username, dateTime, replyText;
        }

    }

    /**
     * Spinner adapter over the fragment's lectures list. Besides drawing rows, each getView
     * installs the spinner's selection listener and the add dialog's post button handler, so both
     * are in place once the spinner has drawn any row.
     */
    public class LectureSpinnerAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public LectureSpinnerAdapter.LectureViewHolder holder;

        public LectureSpinnerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The size follows lectures directly, so a reload while the add dialog is open changes
            // what the spinner counts.
            return lectures.size();
        }

        @Override
        public Object getItem(int position) {
            return lectures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
                holder = new LectureSpinnerAdapter.LectureViewHolder();
                holder.lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.lectureName.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (LectureSpinnerAdapter.LectureViewHolder) convertView.getTag();
            }
            String spinnerText;
            // Index 0 is the placeholder and shows its name alone. Later rows join order and name
            // with a colon, so order "2" and name "Intro" give "2:Intro".
            if (position == 0)
                spinnerText = lectures.get(position).name;
            else
                spinnerText = lectures.get(position).order + ":" + lectures.get(position).name;
            holder.lectureName.setText(spinnerText);
            // Installed again on each getView; every version writes the same three fields from
            // lectures at the selected index.
            lectureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting index 0 stores the placeholder's empty id.
                    selectedLectureId = lectures.get(position).id;
                    selectedLectureName = lectures.get(position).name;
                    // For lecture entries the order comes from the third constructor argument and
                    // is read back through the type field.
                    selectedLectureOrder = lectures.get(position).order;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Refuses the post, showing err_pls_enter_all on the add dialog's toolbar, while the
            // title or content is empty or the lecture id is null or the placeholder's empty id.
            // Otherwise it calls addDiscussion and closes the dialog without waiting for the
            // response.
            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleEdit.getText().toString().length() == 0 || (contentEdit.getText().toString().length() == 0)
                            || selectedLectureId == null || selectedLectureId == "")
                        MiscUtils.showMessage(R.string.err_pls_enter_all, addToolbar);
                    else {
                        String discussionTitle = titleEdit.getText().toString();
                        String discussionContent = contentEdit.getText().toString();
                        // The raw text goes to addDiscussion, which does the URL encoding.
                        addDiscussion(courseId, discussionTitle, discussionContent, selectedLectureId, selectedLectureName, selectedLectureOrder);
                        // Dismissing does not clear titleEdit and contentEdit, which
                        // addDiscussion's success handler reads to build the local entry.
                        addDiscussionDialog.dismiss();
                    }
                }
            });
            return convertView;
        }

        public class LectureViewHolder {
            public TextView lectureName;
        }

    }
}
