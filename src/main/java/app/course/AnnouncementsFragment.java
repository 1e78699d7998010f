/*
 * Shows a course's announcements in a list and lets the owner add, edit and delete them through
 * server requests. Nothing is fetched when the view is built: the first time setUserVisibleHint
 * reports the page visible, loadAnnouncements posts an ANNOUNCEMENTS request, and its callback
 * rebuilds the announcements list and AnnouncementAdapter. The add dialog, the adapter's delete
 * handler and the separate edit and update listener classes each send their own requests. They
 * share this fragment's public fields, such as the dialog views, toolbar, preferences and adapter,
 * and the listener classes read and write those fields directly. onCreate must run first to set
 * courseId and typeface, and onCreateView must run before any request because the handlers use the
 * views and preferences it assigns.
 */
package app.course;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenleto.KB.App;
import com.squareup.picasso.RequestCreator;
import com.kbacademy.android.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.course.model.Announcement;
import app.misc.ApiConfig;
import app.misc.CircleTransformation;
import app.misc.MiscUtils;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsFragment extends Fragment {

    /**
     * The list view that each successful load attaches a newly built adapter to.
     */
    public ListView sectionListView;
    /**
     * A fresh list is built on every successful load; the adapter holds this same list object, so
     * the delete handler's removal changes what the list shows.
     */
    public ArrayList<Announcement> announcements;
    /**
     * Assigned only inside the load loop, so it stays null until a load returns at least one item;
     * the delete and update paths call notifyDataSetChanged on it.
     */
    public AnnouncementAdapter adapter;
    /**
     * Set to true by setUserVisibleHint right after the first load request is sent, so later
     * visibility changes never send another fetch.
     */
    public boolean announcementsLoaded = false;
    public TextView emptyText;
    /**
     * Read from the "course_id" argument in onCreate and sent with the load, add and edit
     * requests.
     */
    public String courseId;
    public android.graphics.Typeface typeface;
    /**
     * Hidden in onCreateView; after a non-empty load it is shown only when the last announcement
     * read has is_owner equal to "1".
     */
    public TextView addAnnouncementButton;
    /**
     * Rebuilt on every click of the add button; the edit dialog is a separate local object but
     * writes the same dialog view fields below.
     */
    public Dialog addAnnouncementDialog;
    public SharedPreferences preferences;
    /**
     * Shared by the add and edit dialogs, so whichever dialog opened last owns it;
     * UpdateAnnouncementListener reads the edited text from this field.
     */
    public EditText titleInput;
    public MaterialProgressBar loadingProgress;
    public MaterialProgressBar deleteProgress;
    public RelativeLayout toolbar;
    public RelativeLayout dialogToolbar;
    public TextView dialogActionBarText;
    public Button postButton;
    public RelativeLayout dialogActionBar;
    /**
     * Overwritten for each parsed announcement, so after a load it holds is_owner of the last item
     * in the result.
     */
    public String isOwner;

    /**
     * Empty no-argument constructor, which the framework needs to recreate the fragment; all input
     * arrives through getArguments().
     */
    public AnnouncementsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        // getArguments() must be non-null here; if "course_id" is absent, courseId becomes null
        // and is sent that way.
        courseId = getArguments().getString("course_id");
        // Loaded once from the app's assets and applied to the empty text, the list rows and the
        // dialog fields.
        typeface = android.graphics.Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.course_curriculum_fragment,
                container, false);
        // Supplies "user_id" for every request this fragment sends; an absent id is sent as an
        // empty string.
        preferences = App.getSession().getPreferences();
        sectionListView = (ListView) rootView.findViewById(R.id.section_listview);
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        // Tints the spinner with the primary color: a tint list on API 21 and newer, a color
        // filter on the drawable for older versions when it has one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else if (loadingProgress.getIndeterminateDrawable() != null){
            loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        addAnnouncementButton = (TextView) rootView.findViewById(R.id.add_announcement);
        addAnnouncementButton.setVisibility(View.GONE);
        // Looked up by the same id as loadingProgress, so both fields refer to one progress bar,
        // which AnnouncementsLoadingListener shows and hides during deletes.
        deleteProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else if (deleteProgress.getIndeterminateDrawable() != null){
            deleteProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        toolbar = (RelativeLayout) rootView.findViewById(R.id.container_toolbar);
        emptyText.setTypeface(typeface);
        // Each click builds a new full-screen translucent dialog from add_announcement and wires
        // its back and post buttons.
        addAnnouncementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAnnouncementDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                addAnnouncementDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addAnnouncementDialog.setContentView(R.layout.add_announcement);
                dialogToolbar = (RelativeLayout) addAnnouncementDialog.findViewById(R.id.container_toolbar);
                dialogActionBar = (RelativeLayout) addAnnouncementDialog.findViewById(R.id.action_bar_layout);
                dialogActionBar.setBackgroundColor(ApiConfig.primaryColor);
                dialogActionBarText = (TextView) addAnnouncementDialog.findViewById(R.id.actionbar_text);
                titleInput = (EditText) addAnnouncementDialog.findViewById(R.id.dis_title);
                postButton = (Button) addAnnouncementDialog.findViewById(R.id.post_btn);
                final ImageButton backButton = (ImageButton) addAnnouncementDialog.findViewById(R.id.back_btn);
                postButton.setTypeface(typeface);
                dialogActionBarText.setTypeface(typeface);
                titleInput.setTypeface(typeface);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAnnouncementDialog.dismiss();
                    }
                });

                postButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty text is rejected, with a message on the dialog's toolbar
                        // and the dialog left open; a text of only spaces still gets posted.
                        if (titleInput.getText().toString().length() == 0) {
                            MiscUtils.showMessage(R.string.pls_add_announcement, dialogToolbar);
                        } else {
                            AnnouncementAddCallback onResponse = new AnnouncementAddCallback(AnnouncementsFragment.this, courseId);
                            // ADD_ANNOUNCEMENT carries the course id, user id and typed text; this
                            // handler does not change the list itself.
                            CourseRequest courseRequest = new ApiRequest("ADD_ANNOUNCEMENT", courseId, preferences.getString("user_id", ""), titleInput.getText().toString());
                            // The add call reports its progress through AnnouncementAddLoadingListener;
                            // the result goes to AnnouncementAddCallback.
                            courseRequest.progressListener = new AnnouncementAddLoadingListener(AnnouncementsFragment.this);
                            courseRequest.method = Request.Method.POST;
                            courseRequest.view = toolbar;
                            courseRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), onResponse);

                            // The dialog closes as soon as the request is queued, without waiting
                            // for the reply.
                            addAnnouncementDialog.dismiss();
                        }
                    }
                });
                // Keeps the soft keyboard hidden when the dialog opens.
                addAnnouncementDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addAnnouncementDialog.show();            }
        });
        return rootView;
    }


    // sets announcement text in listview
    public class AnnouncementAdapter extends BaseAdapter {
        /**
         * The same list object loadAnnouncements built; the delete handler removes items from it
         * directly.
         */
        public ArrayList<Announcement> announcements;
        /**
         * Holds the holder of the row bound most recently; every getView call reassigns it before
         * using it.
         */
        public AnnouncementViewHolder viewHolder;
        public LayoutInflater inflater;

        public AnnouncementAdapter(Context context, ArrayList<Announcement> arrayOfUsers) {
            inflater = LayoutInflater.from(context);
            announcements = arrayOfUsers;
        }

        @Override
        public int getCount() {
            return announcements.size();
        }

        @Override
        public Object getItem(int position) {
            return announcements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an item is removed.
            return position;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById.
         */
        public class AnnouncementViewHolder {
            public TextView dateTime;
            public TextView username;
            public TextView discussionTitle;
            public TextView discussionContent;
            public TextView replyView;
            public ImageView profileImage;
            public ImageView deleteButton;
            public ImageView editButton;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; fonts and the title
            // background are set once here, and the holder is stored as the view's tag for reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                viewHolder = new AnnouncementViewHolder();
                viewHolder = new AnnouncementViewHolder();
                viewHolder.username = (TextView) view.findViewById(R.id.username);
                viewHolder.dateTime = (TextView) view.findViewById(R.id.date_time);
                viewHolder.discussionTitle = (TextView) view.findViewById(R.id.discussion_title);
                viewHolder.discussionContent = (TextView) view.findViewById(R.id.discussion_content);
                viewHolder.replyView = (TextView) view.findViewById(R.id.reply);
                viewHolder.profileImage = (ImageView) view.findViewById(R.id.profile_img);
                viewHolder.deleteButton = (ImageView) view.findViewById(R.id.delete);
                viewHolder.editButton = (ImageView) view.findViewById(R.id.edit);

                viewHolder.username.setTypeface(typeface, Typeface.BOLD);
                viewHolder.dateTime.setTypeface(typeface);
                viewHolder.discussionTitle.setTypeface(typeface, Typeface.BOLD);
                viewHolder.discussionTitle.setBackgroundColor(ApiConfig.primaryColor);
                viewHolder.discussionContent.setTypeface(typeface);
                viewHolder.replyView.setTypeface(typeface, Typeface.BOLD);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AnnouncementViewHolder) view.getTag();
            }
            // The user name is wrapped in bold black HTML, followed by the posted_an_ann string,
            // and rendered through Html.fromHtml.
            String htmlString = "<font color='#000000'><b>" + announcements.get(position).userName + "</b></font> " + getResources().getString(R.string.posted_an_ann);
            viewHolder.username.setText(Html.fromHtml(htmlString));
            viewHolder.dateTime.setText(announcements.get(position).date);
            // Announcements reuse the discussion row layout, so its title and reply views are
            // hidden.
            viewHolder.discussionTitle.setVisibility(View.GONE);
            viewHolder.discussionContent.setText(announcements.get(position).description);
            viewHolder.replyView.setVisibility(View.GONE);

            String onlineImage = announcements.get(position).userImage;
            // An empty image URL skips the load; otherwise the image loader fetches the URL,
            // applies CircleTransformation and puts the result into profileImage.
            if (onlineImage.length() != 0) {
                RequestCreator imageRequest = App.getImageLoader().load(onlineImage);
                CircleTransformation transformation = new CircleTransformation();
                imageRequest.transform(transformation);
                imageRequest.into(viewHolder.profileImage, null);
            }

            // Listeners are set again on every bind, because a recycled row would otherwise keep
            // the position captured for an earlier row.
            viewHolder.editButton.setOnClickListener(new EditAnnouncementListener(this, position));
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at click time, using the position captured when this row was
                    // bound.
                    String announcementId = announcements.get(position).announcementId;
                    CourseRequest courseRequest = new ApiRequest("DEL_ANNOUNCEMENT", announcementId, preferences.getString("user_id", ""));
                    courseRequest.progressListener = new AnnouncementsLoadingListener(AnnouncementsFragment.this);
                    courseRequest.method = Request.Method.POST;
                    courseRequest.view = toolbar;
                    courseRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new DeleteResponseListener(AnnouncementsFragment.this));
                    // The item is removed and the list refreshed before the server replies;
                    // notifyDataSetChanged rebinds the rows, so later clicks capture the shifted
                    // positions.
                    announcements.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            // Edit and delete are shown only when the item's is_owner is "1", ignoring case;
            // INVISIBLE keeps their space in the row layout.
            if (announcements.get(position).isOwner.equalsIgnoreCase("1")) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.editButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                viewHolder.editButton.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        /**
         * Gives outside listeners such as EditAnnouncementListener access to the enclosing
         * fragment.
         */
        final AnnouncementsFragment getFragment() {
            return AnnouncementsFragment.this;
        }
    }

    // fetches announcements from server
    public void loadAnnouncements(String courseId) {


        // ANNOUNCEMENTS request with course id and user id; loadingProgress is visible from the
        // listener's start call until its finish call.
        CourseRequest courseRequest = new ApiRequest("ANNOUNCEMENTS", courseId, preferences.getString("user_id", ""));
        courseRequest.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        courseRequest.method = Request.Method.POST;
        courseRequest.view = toolbar;
        courseRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String is) {
                // isAdded() guards against the response arriving after the fragment is gone.
                if (isAdded()) {
                    Log.d("is", is);
                    try {
                        JSONObject jsonObject = new JSONObject(is);
                        // Only a status of "true", ignoring case, changes anything; other statuses
                        // are ignored, and a JSONException is only printed.
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            announcements = new ArrayList<>();
                            String resultArray = jsonObject.getString("result");
                            JSONArray jsonArray = new JSONArray(resultArray);

                            announcements.clear();
                            // An empty result shows the no_ann text; otherwise the empty text is
                            // hidden and cleared.
                            if (jsonArray.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getResources().getString(R.string.no_ann));
                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyText.setText("");
                            }

                            // Each element needs user_name, user_image, description, is_owner,
                            // data and announcement_id as strings, and the date is read from
                            // "data"; a missing key throws and stops the parse.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String userName = jsonObject1.getString("user_name");
                                String userImage = jsonObject1.getString("user_image");
                                String description = jsonObject1.getString("description");
                                isOwner = jsonObject1.getString("is_owner");
                                String date = jsonObject1.getString("data");
                                String announcementId = jsonObject1.getString("announcement_id");
                                announcements.add(new Announcement(userName, userImage, description, isOwner, date, announcementId));

                                // The adapter is rebuilt and attached inside the loop, so a
                                // three-item result sets it three times, and the last one wraps
                                // the full list.
                                if (getActivity() != null) {
                                    adapter = new AnnouncementAdapter(getActivity(), announcements);
                                    sectionListView.setAdapter(adapter);
                                }
                            }
                            // With an empty result the add button keeps its current visibility;
                            // otherwise it follows the last item, so is_owner values "1" then "0"
                            // hide it.
                            if (jsonArray.length() != 0) {
                                if (isOwner.equalsIgnoreCase("1")) {
                                    addAnnouncementButton.setVisibility(View.VISIBLE);
                                } else {
                                    addAnnouncementButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request only shows the pls_try message; the list and empty text stay as
                // they were.
                MiscUtils.showMessage(R.string.pls_try, toolbar);
            }
        });
    }

    // Loads the announcements the first time this is called with true
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loadAnnouncements uses the preferences and views set in onCreateView, so the view must
        // exist by the time the page becomes visible.
        if (isVisibleToUser && !announcementsLoaded) {
            loadAnnouncements(courseId);
            announcementsLoaded = true;
        }
    }

}
