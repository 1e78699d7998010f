/*
 * Binds recommended courses to RecyclerView rows inflated from horizontal_course_item.
 * onCreateViewHolder wraps each row in a CourseViewHolder, whose constructor creates the shared
 * static typeface the first time it runs. onBindViewHolder fills in the title, author, price,
 * category and rating, loads the cover through the app's image loader, and attaches a
 * CourseClickListener that forwards the click to clickListener. updateItems either appends courses
 * or replaces them, and sends the matching change notification.
 */
package app.ui.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.misc.RoundedBitmapTransform;
import app.course.model.EventListener;
import app.course.model.RecommendedCourse;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * Adapter responsible for binding Course data to a recycler view
 *
 */
public class CourseAdapter extends RecyclerView.Adapter {

    /**
     * May be null until updateItems runs; getItemCount reports 0 while it is.
     */
    public List<RecommendedCourse> courses;

    /**
     * Read at bind time, so rows already bound keep the listener that was set when they were
     * bound.
     */
    public EventListener<RecommendedCourse> clickListener;

    /**
     * Static, so one font is shared by every adapter instance; it is created in the first
     * CourseViewHolder constructor, before any bind can use it.
     */
    public static Typeface typeface;

    public CourseAdapter(List<RecommendedCourse> courseList) {

        courses = courseList;
    }

    /**
     * Adds items to the list, optionally replacing the current ones.
     *
     * @param items {@link List< RecommendedCourse >}
     * @param clear {@link Boolean} whether to clear old datas
     */
    public void updateItems(List<RecommendedCourse> items, boolean clear) {
        if (this.courses == null) {
            this.courses = new ArrayList<RecommendedCourse>();
        }
        if (clear) {
            courses.clear();
        }
        courses.addAll(items);
        if (clear) {
            notifyDataSetChanged();
        } else {
            // For example, 10 courses plus 5 new ones gives a size of 15, so the inserted range
            // starts at 10 with a count of 5.
            int oldSize = courses.size() - items.size();
            int addedCount = items.size();
            notifyItemRangeInserted(oldSize, addedCount);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position)
    {

        CourseViewHolder courseHolder = (CourseViewHolder) holder;
        RecommendedCourse course = courses.get(position);

        final int pos = position;
        final EventListener<RecommendedCourse> listener = this.clickListener;

        courseHolder.title.setTypeface(typeface, Typeface.BOLD);
        courseHolder.author.setTypeface(typeface);
        courseHolder.originalPrice.setTypeface(typeface);
        courseHolder.category.setTypeface(typeface);

        courseHolder.title.setText(course.getName());
        courseHolder.author.setText(course.getAuthor());


        float amount = 0;

        // A null or empty price parses as "0.0". Unparsable text such as "abc" leaves amount at 0,
        // so the row shows the free label.
        try {
            amount = Float.parseFloat(course.price != null && !TextUtils.isEmpty(course.price) ?
                    course.price :
                    "0.0");
        } catch (Exception ignored) {
        }

        if (amount == 0.0f) {
            courseHolder.originalPrice.setText(R.string.free_txt);
        } else {


            // Shows the raw price string rather than the parsed amount, for example "USD 9.99".
            courseHolder.originalPrice.setText(ApiConfig.currencyCode + " " + course.getPrice());
        }

        try {
            courseHolder.category.setText(
                    course.category != null ?
                            course.category.trim() :
                            ""
            );

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Errors here are swallowed, so a bad rating does not stop the cover image and click
            // handler from being set.
            courseHolder.ratingBar.setRating(course.ratingCount);
        } catch (Exception ignored) {

        }

        RequestCreator imgLoader = App.getImageLoader().load(course.getImage());
        // Rounds the cover's corners with a radius of 12, and fit scales the image to the
        // ImageView's measured size.
        imgLoader.transform(new RoundedBitmapTransform(12, 0));
        imgLoader.fit();
        imgLoader.into(courseHolder.coverImage, new CoverLoadCallback (courseHolder));

        // A new listener is created on each bind, capturing the course and position from this
        // bind.
        holder.itemView.setOnClickListener(
                new CourseClickListener(courseHolder, listener, course, pos));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.horizontal_course_item, parent, false);

        return new CourseViewHolder(view);
    }


    @Override
    public int getItemCount()
    {
        return (courses != null ? courses.size() : 0);
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView author;
        public final TextView originalPrice;
        public final TextView category;
        public final ImageView coverImage;
        public final SimpleRatingBar ratingBar;


        public CourseViewHolder(View itemView) {
            super(itemView);
            originalPrice = (TextView) itemView.findViewById (R.id.original_price);
            coverImage = (ImageView) itemView.findViewById (R.id.course_cover_image);
            title  = (TextView) itemView.findViewById(R.id.course_title);
            author =  (TextView) itemView.findViewById(R.id.course_author);
            ratingBar = (SimpleRatingBar) itemView.findViewById(R.id.course_rating);
            category = itemView.findViewById(R.id.txtCategory);

            if (typeface == null) {
                typeface = Typeface.createFromAsset(itemView.getResources().getAssets(), "OpenSans-Regular.ttf");
            }
        }
    }
}
