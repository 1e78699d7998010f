/*
 * Lists downloaded media in a RecyclerView using video_list rows, each showing a name, the MIME
 * type and a thumbnail from the app's image loader. VideoViewHolder attaches its click listeners
 * once, when it is created. Row clicks and delete clicks are forwarded to actionListener, cast to
 * MyDownloadActivity.DownloadClickHandler, together with the position read at click time. Callers
 * must assign actionListener with such a handler before any row is clicked.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.MyDownloadActivity;
import com.kbacademy.android.R;

import app.course.model.DownloadItem;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter  {

    /**
     * Declared as the marker interface, but the click code casts it to
     * MyDownloadActivity.DownloadClickHandler, so the assigned object must implement that type.
     */
    public VideoActionListener actionListener;
    public Context context;
    public ArrayList<DownloadItem> videos;


    // Marker type of the item action listener
    public interface VideoActionListener {}

    // View of each recycler item
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView duration;
        public ImageView mediaImage;
        public ImageView deleteButton;


        public VideoViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            mediaImage = itemView.findViewById(R.id.media_image);

            // get instance of deleteButton to handle click
            deleteButton = (ImageView) itemView.findViewById(R.id.imageView_delete);

            // General view item on click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    ((MyDownloadActivity.DownloadClickHandler) actionListener).onItemClick(getAdapterPosition(), view);
                }
            });

            // Delete button on click listener
            deleteButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            ((MyDownloadActivity.DownloadClickHandler) actionListener).onDeleteButtonClicked(
                                    getAdapterPosition(),
                                    deleteButton);
                        }
                    });
        }
    }

    // Adapter class constructor
    public VideoAdapter(Context context, ArrayList<DownloadItem> videos,
                        Activity activity)
    {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it appear once the adapter
        // is notified.
        this.videos = videos;

    }

    //Bind data to view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

        videoViewHolder.title.setText(videos.get(position).name);
        // The duration view shows the item's MIME type.
        videoViewHolder.duration.setText(videos.get(position).mimeType);
        RequestCreator imgLoader;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            imgLoader = App.getImageLoader().load("video://" + ":" + videos.get(position).uri.getPath());
            imgLoader.fit();
            imgLoader.centerCrop();
            imgLoader.placeholder(R.drawable.ic_home_videos);
        }else{
            if (videos.get(position).uri.toString().contains("file://")) {
                imgLoader = App.getImageLoader().load("video://" + ":" + videos.get(position).uri.getPath());
            } else {
                imgLoader = App.getImageLoader().load(videos.get(position).uri);
            }
            imgLoader.fit();
            imgLoader.centerCrop();
        }
        imgLoader.into(videoViewHolder.mediaImage, null);


    }

    // Inflate the view of each item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.video_list,
                parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // The list given to the constructor must not be null.
        return videos.size();
    }


}
