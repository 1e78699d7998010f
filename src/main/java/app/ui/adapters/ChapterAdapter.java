/*
 * Feeds a ListView with lesson rows mixed with section header rows, where a position listed in
 * headerPositions gets the header layout and every other position gets the lesson layout.
 * getItemViewType and getViewTypeCount keep the two row kinds in separate recycle pools, so
 * getView can trust the cached holder it finds on a recycled view. A lesson row expands or
 * collapses when its arrow is clicked: the click flips the item's expanded string and calls
 * notifyDataSetChanged, which rebinds the row. Callers fill items and headerPositions directly,
 * and both must use the same position numbers.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.misc.MiscUtils;

import app.misc.ApiConfig;
import app.course.model.LessonItem;

import com.kbacademy.android.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class ChapterAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;
    /**
     * Holds header and lesson entries at their list positions; for a header position, getView
     * reads only heading.
     */
    public ArrayList<LessonItem> items = new ArrayList<LessonItem>();
    /**
     * Positions that render as headers. A TreeSet gives cheap contains checks, which run once per
     * row in both getItemViewType and getView.
     */
    public TreeSet<Integer> headerPositions = new TreeSet<Integer>();

    /**
     * Reassigned on every getView call, so it only describes the row currently being bound.
     */
    public ChapterViewHolder holder = null;
    public Typeface typeface;

    /**
     * getView needs a non-null context, because the inflater and typeface are only set when one is
     * passed.
     */
    public ChapterAdapter(Context context) {

        if (context != null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Loaded once per adapter and shared by every row instead of being read from assets
            // per row.
            typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
            this.context = context;
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for headers and 0 for lessons. Both values must stay below getViewTypeCount's
        // 2, since ListView uses them to pick a recycle pool.
        return headerPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = null;
        boolean isSection = headerPositions.contains(position);

        // A recycled convertView always comes from this position's own view type, so the tag cast
        // further down gets a holder with the matching fields filled.
        if (convertView == null) {
            holder = new ChapterViewHolder();

            if (isSection) {
                if (isSection) {
                    // Inflated without a parent, so the layout parameters on the XML root are not
                    // applied.
                    convertView = inflater.inflate(R.layout.section_listview_header, null);
                    holder.sectionTitle = (TextView) convertView.findViewById(R.id.textSeparator);
                    holder.sectionTitle.setTypeface(typeface, Typeface.BOLD);
                }

            } else {

                convertView = inflater.inflate(R.layout.section_listview_item, null);
                holder.chapterTitle = (TextView) convertView.findViewById(R.id.chap_title);
                holder.chapterNumber = (TextView) convertView.findViewById(R.id.chap_number);
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                holder.typeIcon = (TextView) convertView.findViewById(R.id.type_img);
                holder.description = (TextView) convertView.findViewById(R.id.desc);
                holder.expandArrow = (TextView) convertView.findViewById(R.id.exp_arrow);
                holder.image = (ImageView) convertView.findViewById(R.id.img);

                // Set once at creation, because the primary color does not vary from row to row.
                holder.chapterNumber.setBackgroundColor(ApiConfig.primaryColor);

                holder.chapterNumber.setTypeface(typeface);
                holder.duration.setTypeface(typeface);
                holder.chapterTitle.setTypeface(typeface);
                holder.description.setTypeface(typeface);
            }

            convertView.setTag(holder);

        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        // keep this row's holder for the click listener, the field is reused by later rows
        final ChapterViewHolder viewHolder = holder;

        if (isSection) {

            if (isSection)
                holder.sectionTitle.setText(items.get(position).heading);

        } else {

            // String.valueOf matters here: passing the int directly to setText would be read as a
            // string resource id.
            holder.chapterNumber.setText(String.valueOf(items.get(position).index));

            holder.chapterTitle.setText(items.get(position).name);
            // The description also decides if the arrow shows.
            holder.description.setText(items.get(position).description);
            holder.expandArrow.setTextColor(ApiConfig.primaryColor);
            // The arrow and type icon draw glyphs from the fa_ string resources, which need this
            // icon font.
            holder.expandArrow.setTypeface(MiscUtils.getTypeface(context, "fonts/fontawesome-webfont.ttf"));

            holder.expandArrow.setTextColor(ApiConfig.primaryColor);
            holder.expandArrow.setTypeface(MiscUtils.getTypeface(context, "fonts/fontawesome-webfont.ttf"));

            holder.typeIcon.setTextColor(ApiConfig.primaryColor);
            holder.typeIcon.setTypeface(MiscUtils.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            // Other types leave the icon and duration text from the recycled row.
            if (items.get(position).type.equalsIgnoreCase("text") || items.get(position).type.equalsIgnoreCase("txt")) {

                // The match ignores case, so a type of "TXT" with duration "5" shows the text icon
                // and "Text 5".
                holder.typeIcon.setText(R.string.fa_file_text_o);
                holder.duration.setText("Text " + items.get(position).duration);

            } else if (items.get(position).type.equalsIgnoreCase("pdf")) {

                holder.typeIcon.setText(R.string.fa_file_pdf_o);
                // For example, duration "12" is shown as "Pdf 12 pages".
                holder.duration.setText("Pdf " + items.get(position).duration + " pages");

            } else {
                if (items.get(position).type.equalsIgnoreCase("mp3")) {


                    holder.duration.setText("Audio " + items.get(position).duration);
                    holder.typeIcon.setText(R.string.fa_music);

                } else {
                    if (items.get(position).type.equalsIgnoreCase("video")
                            || items.get(position).type.equalsIgnoreCase("youtube")) {


                        holder.duration.setText("Video " + items.get(position).duration);
                        holder.typeIcon.setText(R.string.fa_video_camera);
                    }
                }

            }

            // An empty description means there is nothing to expand, so the arrow is hidden.
            if (items.get(position).description.equals("")) {

                holder.expandArrow.setVisibility(View.GONE);

            } else
                holder.expandArrow.setVisibility(View.VISIBLE);

            // expanded "1" marks an expanded row; any other value is collapsed.
            if (items.get(position).expanded.equals("1")) {

                holder.expandArrow.setText(R.string.fa_chevron_up);
                holder.description.setVisibility(View.VISIBLE);
                // When expanded, the image is INVISIBLE and keeps its space; when collapsed, it is
                // GONE and takes no space.
                holder.image.setVisibility(View.INVISIBLE);
            } else {

                holder.expandArrow.setText(R.string.fa_chevron_down);
                holder.description.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so a recycled arrow always acts on the position
            // it was last bound to.
            holder.expandArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The check reads the view's visibility rather than the stored flag; the two
                    // agree because binding sets visibility from expanded.
                    if (viewHolder.description.getVisibility() == View.VISIBLE)
                        items.get(position).expanded = "0";
                    else
                        items.get(position).expanded = "1";
                    // Full refresh so getView rebinds the row with its new expanded state.
                    notifyDataSetChanged();

                }
            });
        }
        return convertView;
    }

    /**
     * Caches findViewById results. Header rows fill only sectionTitle, and lesson rows fill every
     * field except sectionTitle.
     */
    public static class ChapterViewHolder {

        public TextView chapterTitle;
        public TextView chapterNumber;
        public TextView duration;
        public TextView typeIcon;
        public TextView description;
        public TextView expandArrow;
        public TextView sectionTitle;
        public ImageView image;
    }
}
