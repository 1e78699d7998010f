/*
 * Shows an enrolled course's curriculum as a list of pinned section headers and lecture rows, and
 * lets each lecture be opened or downloaded. onCreate reads the arguments, preferences and
 * typeface. onCreateView then sends the curriculum request: SectionLoadingListener toggles the
 * progress bar, and CurriculumFetchListener refills the static items list and sets a new
 * SectionAdapter. onResume rebuilds the adapter over the same static items, so every instance of
 * the fragment shows one shared list. Row taps start a quiz or lecture screen. The download button
 * enqueues the lecture URL with DownloadManager, and a background thread mirrors its progress in
 * that row.
 */
package app.course;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.fenleto.KB.App;
import de.halfbit.pinnedsection.PinnedSectionListView;
import com.fenleto.KB.activity.CertificateActivity;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.fenleto.KB.activity.LectureDetailActivity;
import com.fenleto.KB.activity.QuizActivity;
import com.kbacademy.android.R;
import com.android.volley.Request;
import app.api.ApiRequest;
import app.api.CourseRequest;
import app.course.model.SectionListItem;
import app.misc.ApiConfig;

import java.util.ArrayList;

public class CourseSectionFragment extends ListFragment {

    /**
     * Static, so the list outlives the fragment and is shared by every instance.
     * CurriculumFetchListener clears and refills it on each successful response, and the adapters
     * built in onResume and in that listener both wrap this same list.
     */
    public static ArrayList<SectionListItem> items = new ArrayList<>();
    public static SectionAdapter adapter;
    /**
     * Set by CurriculumFetchListener to the items list itself, not a copy, so its contents change
     * whenever items is cleared or refilled.
     */
    public static ArrayList<SectionListItem> cachedItems;
    /**
     * certificateUrl and coursePercentage stay null until a successful curriculum response sets
     * them.
     */
    public String courseId, certificateUrl, coursePercentage;
    public ProgressBar progressBar;
    public SharedPreferences prefs;
    public Intent detailIntent;
    /**
     * downloadId holds the id returned by the latest enqueue, and the polling thread reads this
     * field on each pass.
     */
    public long downloadId, extraDownloadId;
    public DownloadManager downloadManager;
    public BroadcastReceiver downloadReceiver;
    public float progressPercentage;
    public Typeface typeface;
    /**
     * lectureCounter starts at 1 and is only ever increased, by CurriculumFetchListener once per
     * lecture, so lecture numbers run on across sections.
     */
    public int selectedPosition, lectureCounter = 1, courseCompleted;
    public RelativeLayout toolbarContainer;
    public TextView no_txt;

    /**
     * Scratch lists that CurriculumFetchListener replaces for each lecture while parsing; each
     * lecture item receives the lists that are current at its turn.
     */
    public ArrayList<String> resourceLinks;
    public ArrayList<String> resourceNames;
    public ArrayList<String> resourceIsLink;

    /**
     * Inflates the layout, starts the curriculum request and registers for download-complete
     * broadcasts. Relies on prefs, typeface and courseId already being set in onCreate, so onCreate
     * has to run first.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.enrolled_course_sectioned_list, container, false);

        progressBar = (ProgressBar) v.findViewById(R.id.loading_progress);

        // setIndeterminateTintList exists only from API 21, so older devices tint the spinner with
        // a colour filter instead; the null check covers a bar with no indeterminate drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (progressBar.getIndeterminateDrawable() != null)
                progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }

        toolbarContainer = (RelativeLayout) v.findViewById(R.id.container_toolbar);

        no_txt = (TextView) v.findViewById(R.id.no_txt);

        no_txt.setTypeface(typeface);


        // Created before the request is sent because CurriculumFetchListener clears these lists at
        // the start of a successful response, and clearing would fail on null.
        resourceLinks = new ArrayList<>();
        resourceNames = new ArrayList<>();
        resourceIsLink = new ArrayList<>();

        // The progress listener shows progressBar while the request runs, which is why progressBar
        // is looked up first. The response goes to CurriculumFetchListener, which drops it once
        // the fragment is detached.
        CourseRequest request = new ApiRequest("SUBSCRIBED_CURRICULUM", courseId, prefs.getString("user_id", ""));
        request.progressListener = new SectionLoadingListener(this);
        request.method = Request.Method.POST;
        request.view = toolbarContainer;
        request.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CurriculumFetchListener(this));

        int startColor = 0;
        int endColor = ApiConfig.primaryColor;
        int[] gradientColors = {startColor, endColor};

        int radius = Math.round(progressPercentage);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // certificateButton is a static view of the host activity and must already exist here.
        // certificateUrl is read when the button is tapped, so it carries the value from the
        // latest curriculum response. CurriculumFetchListener makes the button visible only when
        // course_completed is 1.
        EnrolledCourseDetailActivity.certificateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CertificateActivity.class);
                intent.putExtra("certi_url", certificateUrl);
                startActivity(intent, null);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = App.getSession().getPreferences();
        // getArguments must be non-null and should hold position, course_id and
        // progress_percentage; a missing int or float key reads as 0 and a missing course_id as
        // null.
        Bundle args = getArguments();
        selectedPosition = args.getInt("position");
        courseId = args.getString("course_id");
        progressPercentage = args.getFloat("progress_percentage");

        detailIntent = new Intent(getActivity(), CourseSectionFragment.class);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        getActivity(),
                        0,
                        detailIntent,
                        0
                );
        // Loaded once per fragment and applied to every row that getView inflates; the font file
        // has to be in the app's assets.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        resourceLinks = new ArrayList<>();
        resourceNames = new ArrayList<>();
        resourceIsLink = new ArrayList<>();
        if (getActivity() != null) {
            // Rebuilt on each resume so the list shows whatever the shared items list holds now,
            // which stays empty until the first response arrives.
            adapter = new SectionAdapter(getActivity(), items);
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over a flat list of SectionListItem in which viewType 1 marks a pinned section
     * header and 0 a lecture row. isEnabled is false for every position, so the list dispatches no
     * item clicks; taps are handled by listeners on each row's own views.
     */
    public class SectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        @Override public boolean areAllItemsEnabled() { return false; }
        @Override public boolean isEnabled(int position) { return false; }
        /**
         * Observer registration is a no-op, so notifyDataSetChanged reaches no list; changes reach
         * the screen only when a new adapter is set, as onResume and CurriculumFetchListener do.
         */
        @Override public void registerDataSetObserver(DataSetObserver observer) {}
        @Override public void unregisterDataSetObserver(DataSetObserver observer) {}
        @Override public int getCount() { return lectureItems.size(); }
        @Override public Object getItem(int position) { return lectureItems.get(position); }
        @Override public long getItemId(int position) { return position; }
        /**
         * Always false, so the list's empty view never replaces the rows; CurriculumFetchListener
         * shows the no_txt label instead when there are no sections.
         */
        @Override public boolean isEmpty() { return false; }
        @Override public int getViewTypeCount() { return 2; }

        public ArrayList<SectionListItem> lectureItems;
        /**
         * All four entries are the same colour, and getView reads only entry 0.
         */
        public final int sectionColors[] = {
                R.color.section_color,
                R.color.section_color,
                R.color.section_color,
                R.color.section_color
        };
        public LayoutInflater inflater;
        /**
         * Overwritten on every getView call, so it refers only to the row built most recently.
         */
        public SectionAdapter.ViewHolder holder;

        /**
         * Keeps the given list itself, so the adapter reflects later changes to it, such as
         * CurriculumFetchListener clearing and refilling the static items.
         */
        public SectionAdapter(Context context, ArrayList<SectionListItem> lectureItems) {
            inflater = LayoutInflater.from(context);
            this.lectureItems = lectureItems;
        }

        // section headers stay pinned while scrolling
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        /**
         * The view type is taken straight from viewType. Only 0 and 1 are allowed, because
         * getViewTypeCount returns 2; any other value yields a null view.
         */
        public int getItemViewType(int position) {
            return lectureItems.get(position).viewType;
        }

        public boolean hasStableIds () {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // convertView is never reused: each call inflates a new row with a new holder, so
            // every row carries its own listeners.
            View v = null;
            int type = getItemViewType(position);
            holder = new SectionAdapter.ViewHolder();
            // Captured as a final local because the holder field is replaced on the next getView
            // call, while the click listener and polling thread below run later and need this
            // row's views.
            final SectionAdapter.ViewHolder rowHolder = holder;
            if (type == 0) {
                v = inflater.inflate(R.layout.enrolled_course_chapter_item, null);
                holder.chapterTitle = (TextView) v.findViewById(R.id.chap_title);
                holder.chapterNumber = (TextView) v.findViewById(R.id.chap_number);
                holder.status = (TextView) v.findViewById(R.id.status);
                holder.statusCircle = (ImageView) v.findViewById(R.id.status_circle);
                holder.duration = (TextView) v.findViewById(R.id.duration);
                holder.itemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
                holder.circularProgress = (ProgressBar) v.findViewById(R.id.circularprogressBar);
                holder.downloadButton = (ImageView) v.findViewById(R.id.download);
                // The cast needs the progress drawable of circularprogressBar in the row layout to
                // be a GradientDrawable; colouring it gives the download ring the app's primary
                // colour.
                GradientDrawable drawable = (GradientDrawable) holder.circularProgress.getProgressDrawable();
                drawable.setColor(ApiConfig.primaryColor);

                holder.chapterTitle.setTypeface(typeface);
                holder.chapterNumber.setTypeface(typeface);
                holder.chapterNumber.setBackgroundColor(ApiConfig.primaryColor);
                holder.status.setTypeface(typeface);
                holder.duration.setTypeface(typeface);
                v.setTag(holder);
            }

            if (type == 1) {
                v = inflater.inflate(R.layout.section_listview_header, null);
                holder.sectionTitle = (TextView) v.findViewById(R.id.textSeparator);
                holder.sectionTitle.setTypeface(typeface, Typeface.BOLD);
                v.setTag(holder);
            }

            if (type == 0) {
                // Bold order prefix, then the title: order 2 and title Intro give <b>2:</b> Intro,
                // which renders as a bold "2:" followed by Intro. Any markup inside the title is
                // rendered as well.
                String title = "<b>" + lectureItems.get(position).lectureOrder + ":</b> " + lectureItems.get(position).title;
                holder.chapterTitle.setText(Html.fromHtml(title));
                // lectureNumber is the running counter assigned while parsing, so it counts
                // lectures across all sections.
                holder.chapterNumber.setText(String.valueOf(lectureItems.get(position).lectureNumber));
                // The lecture type is stored in type. Anything not matched here, including
                // null-free unknown types, is labelled as a PDF with a page count.
                if (lectureItems.get(position).type.equalsIgnoreCase("youtube")){
                    holder.duration.setText("Youtube video " + lectureItems.get(position).duration);
                }
                else if (lectureItems.get(position).type.equalsIgnoreCase("video")){
                    holder.duration.setText("Video " + lectureItems.get(position).duration);
                } else if (lectureItems.get(position).type.equalsIgnoreCase("mp3") || lectureItems.get(position).type.equalsIgnoreCase("wav")){
                    holder.duration.setText("Audio " + lectureItems.get(position).duration);
                } else if (lectureItems.get(position).type.equalsIgnoreCase("txt") || lectureItems.get(position).type.equalsIgnoreCase("text")){
                    holder.duration.setText("Text " + lectureItems.get(position).duration);
                } else if (lectureItems.get(position).type.equalsIgnoreCase("Quiz")){
                    holder.duration.setText("Quiz");
                } else {
                    holder.duration.setText("Pdf " + lectureItems.get(position).duration + " pages");
                }

                // The lecture status is stored in status. "Restart" shows a full circle,
                // "Resume" a half circle, and anything else an empty one.
                if (lectureItems.get(position).status.equalsIgnoreCase("Restart")){
                    holder.statusCircle.setBackgroundResource(R.drawable.icon_circle_full);
                } else if (lectureItems.get(position).status.equalsIgnoreCase("Resume")){
                    holder.statusCircle.setBackgroundResource(R.drawable.icon_circle_half_filled);
                } else {
                    holder.statusCircle.setBackgroundResource(R.drawable.icon_circle_unfilled);
                }

                // Shown upper-cased, so Resume is displayed as RESUME.
                holder.status.setText(lectureItems.get(position).status.toUpperCase());

                // The click listener sits on the row's inner layout because the adapter marks
                // every position disabled.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent;
                        // Quiz rows open QuizActivity with only the ids and position. Every other
                        // type opens LectureDetailActivity with the full lecture data, including
                        // its three resource lists.
                        if (lectureItems.get(position).type.equalsIgnoreCase("quiz")) {
                            intent = new Intent(getActivity(), QuizActivity.class);
                            intent.putExtra("course_id", courseId);
                            // adap_pos is the list position, which also counts section header
                            // rows; for example, the first lecture of the first section is at
                            // position 1.
                            intent.putExtra("adap_pos", position);
                            intent.putExtra("lecture_id", lectureItems.get(position).lectureId);
                            intent.putExtra("section_id", lectureItems.get(position).sectionId);
                        } else {
                            intent = new Intent(getActivity(), LectureDetailActivity.class);
                            intent.putExtra("type", lectureItems.get(position).type);
                            intent.putExtra("url", lectureItems.get(position).url);
                            intent.putExtra("adap_pos", position);
                            intent.putExtra("chap_title", lectureItems.get(position).title);
                            intent.putExtra("content", lectureItems.get(position).content);
                            intent.putExtra("course_id", courseId);
                            intent.putExtra("section_id", lectureItems.get(position).sectionId);
                            intent.putExtra("lecture_id", lectureItems.get(position).lectureId);
                            intent.putExtra("status", lectureItems.get(position).status);
                            intent.putExtra("youtube_id", lectureItems.get(position).youtubeId);
                            intent.putExtra("youtube_download_id", lectureItems.get(position).youtubeDownloadId);
                            intent.putExtra("youtube_play_link", lectureItems.get(position).youtubePlayLink);
                            intent.putStringArrayListExtra("links", lectureItems.get(position).resourceLinks);
                            intent.putStringArrayListExtra("links_name", lectureItems.get(position).resourceNames);
                            intent.putStringArrayListExtra("links_type", lectureItems.get(position).resourceIsLink);
                        }

                        startActivity(intent, null);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                });

                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row's own holder, not the shared field, shows the progress.
                        rowHolder.downloadButton.setVisibility(View.GONE);
                        rowHolder.circularProgress.setVisibility(View.VISIBLE);

                            // Enqueues the lecture URL with the system DownloadManager. The
                            // notification stays visible after completion, and the media scanner
                            // may index the downloaded file.
                            downloadManager = (DownloadManager)App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(lectureItems.get(position).url);
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                            request.setDescription("Downloading lectures");
                            request.setTitle("2131558449");
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // enqueue returns the id that the polling thread filters on.
                            downloadId = downloadManager.enqueue(request);
                            extraDownloadId = detailIntent.getLongExtra("extra_download_id", 0);
                            // polls the download and mirrors its progress in the item
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean downloading = true;
                                    // The loop ends when the status is STATUS_SUCCESSFUL or
                                    // STATUS_FAILED, or when the download has been removed.
                                    while (downloading) {
                                        DownloadManager.Query query = new DownloadManager.Query();
                                        query.setFilterById(downloadId);
                                        Cursor cursor = downloadManager.query(query);
                                        // No matching row means the download no longer exists, for
                                        // example because it was removed from the download list,
                                        // so polling stops.
                                        if (!cursor.moveToFirst()) {
                                            cursor.close();
                                            break;
                                        }
                                        final int bytes_downloaded = cursor.getInt(cursor
                                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        // DownloadManager reports the total size as -1 until the
                                        // size is known.
                                        final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                        }

                                        int progress = (int) ((bytes_downloaded / bytes_total) );

                                        // Views may only be changed on the main thread, so each
                                        // reading is posted to the main Looper. The pass that sees
                                        // STATUS_SUCCESSFUL still posts, so a finished download
                                        // normally ends with a full ring.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override public void run() {
                                                // The ring shows the bytes done of the total.
                                                rowHolder.circularProgress.setMax(bytes_total);
                                                rowHolder.circularProgress.setProgress(bytes_downloaded);
                                            }
                                        });
                                        cursor.close();
                                    }
                                }
                            }).start();

                    }
                });

            } else if (type == 1) {
                // Every header gets the colour in sectionColors[0], whatever its position.
                holder.sectionTitle.setBackgroundColor(parent.getResources().getColor(sectionColors[0]));
                holder.sectionTitle.setText(lectureItems.get(position).title);
            }

            return v;
        }

        /**
         * Lecture rows fill every field except sectionTitle; header rows fill only sectionTitle.
         */
        public class ViewHolder {
            public TextView chapterTitle, status, duration, sectionTitle, chapterNumber;
            public ImageView downloadButton, statusCircle;
            public ProgressBar circularProgress;
            public RelativeLayout itemLayout;
        }
    }
}
