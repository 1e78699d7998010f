/*
 * Fragment for one course's review tab. onCreate reads course_id from its arguments and loads the
 * OpenSans font, and onCreateView inflates the course_curriculum_fragment layout and keeps its
 * views. The first time the tab becomes visible it sends one REVIEW request for that course and
 * the session user. The request's progress goes to ReviewLoadingListener and its response to
 * ReviewLoadCallback, which fills reviews and installs a ReviewAdapter on reviewList.
 */
package app.course;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleto.KB.App;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.kbacademy.android.R;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.api.ApiRequest;
import app.api.CourseRequest;
import app.course.model.Review;
import app.misc.ApiConfig;
import app.misc.CircleTransformation;
import com.squareup.picasso.RequestCreator;

public class ReviewFragment extends Fragment {
    /**
     * Loaded once in onCreate and shared by the empty text and every list row.
     */
    public Typeface typeface;
    public MaterialProgressBar progressBar;
    /**
     * Filled by ReviewLoadCallback and null until its first successful response; the adapter reads
     * this same list.
     */
    public ArrayList<Review> reviews;
    public ReviewAdapter adapter;
    public String courseId;
    public ListView reviewList;
    public TextView emptyText;
    /**
     * Set in onCreateView; attached to the request and used by ReviewLoadCallback as the anchor
     * for its error message.
     */
    public RelativeLayout toolbarContainer;

    public TextView addAnnouncement;
    /**
     * Guards setUserVisibleHint so the review request is sent at most once per fragment instance;
     * nothing here resets it.
     */
    public boolean requested = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        // The fragment has to be created with an arguments bundle; a missing course_id leaves
        // courseId null, and that null goes into the request.
        courseId = getArguments().getString("course_id");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both course pagers keep every tab built, so toolbarContainer is set before this runs.
        if (isVisibleToUser && !requested) {
            // Action "REVIEW" with this course's id and the logged-in user's id from the session.
            CourseRequest request = new ApiRequest("REVIEW", courseId, App.getSession().getUserId());
            request.progressListener = new ReviewLoadingListener(this);
            request.view = toolbarContainer;
            request.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new ReviewLoadCallback(this));
            requested = true;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.course_curriculum_fragment, container, false);
        reviewList = rootView.findViewById(R.id.section_listview);

        emptyText = rootView.findViewById(R.id.empty_text);
        addAnnouncement = rootView.findViewById(R.id.add_announcement);
        // The add_announcement view from the reused layout stays hidden on this tab.
        addAnnouncement.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.loading_progress);
        // setIndeterminateTintList exists only from API 21. Older versions instead get a SRC_IN
        // color filter on the indeterminate drawable, when there is one, so both paths tint the
        // spinner with ApiConfig.primaryColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        else if (progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        toolbarContainer = rootView.findViewById(R.id.container_toolbar);
        // onCreate has already run, so typeface is loaded by this point.
        emptyText.setTypeface(typeface);
        return rootView;
    }


    /**
     * Lists reviews: each one's user name, date, text, rating and user image.
     */
    public class ReviewAdapter extends BaseAdapter {

        /**
         * The same list object the caller passes in, so entries added to it later show up on the
         * next redraw.
         */
        public ArrayList<Review> reviews;
        /**
         * Holds the row bound most recently; each getView call overwrites it, so it is only
         * meaningful within one call.
         */
        public ReviewViewHolder holder;
        public LayoutInflater inflater;

        /**
         * Caches one row's child views and is stored as the row's tag, so a recycled row skips the
         * findViewById lookups.
         */
        public class ReviewViewHolder {

            public ImageView avatar;
            public TextView username, date, content;
            public SimpleRatingBar rating;
        }

        public ReviewAdapter(Context context, ArrayList<Review> reviews) {
            inflater = LayoutInflater.from(context);
            this.reviews = reviews;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no recycled row: inflate one, look up its children
            // and set their fonts once. Otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.course_review_list_item, parent, false);
                holder = new ReviewViewHolder();

                holder.avatar = convertView.findViewById(R.id.profile_img);
                holder.username = convertView.findViewById(R.id.username);
                holder.date = convertView.findViewById(R.id.date_time);
                holder.content = convertView.findViewById(R.id.review_content);
                holder.rating = convertView.findViewById(R.id.course_rating);

                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.date.setTypeface(typeface);
                holder.content.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ReviewViewHolder) convertView.getTag();
            }
            holder.username.setText(reviews.get(position).userName);
            holder.date.setText(reviews.get(position).date);
            holder.content.setText(reviews.get(position).text);

            // The rating arrives as text. Null or empty shows zero stars, and any other value has
            // to parse as a float, for example "4.5" gives four and a half stars.
            if (!TextUtils.isEmpty(reviews.get(position).rating))
            {
                holder.rating.setRating(Float.parseFloat(reviews.get(position).rating));
            }else {
                holder.rating.setRating(0);
            }

            // Load the reviewer's avatar with a circular transformation
            RequestCreator request = App.getImageLoader().load(reviews.get(position).userImage);
            request.transform(new CircleTransformation());
            // Picasso ties the load to the ImageView, so a recycled row's earlier pending load is
            // replaced by this one.
            request.into(holder.avatar, null);
            return convertView;
        }

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Object getItem(int i) {
            return reviews.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id; rows have no stable ids.
            return i;
        }
    }

}
