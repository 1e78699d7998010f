/*
 * Builds the list once in onCreate by walking each chapter folder under getFilesDir()/LEARNINGAPP.
 * Every file found, whatever its name, becomes a DownloadItem typed video/mp4 with a file URI. The
 * adapter and the action listener share the same videos list, so play and delete index into the
 * same positions.
 */
package com.fenleto.KB.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kbacademy.android.R;

import java.io.File;
import java.util.ArrayList;

import app.course.model.DownloadItem;
import app.misc.ApiConfig;
import app.ui.adapters.VideoAdapter;

/**
 * The lecture videos saved for offline use (files/LEARNINGAPP/&lt;chapter&gt;/&lt;chapter&gt;.mp4, as the
 * lecture screen saves them): a tap plays one, the delete button removes its file.
 */
public class MyDownloadActivity extends AppCompatActivity {

    public ArrayList<DownloadItem> videos = new ArrayList<>();
    public VideoAdapter adapter;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_download);
        findViewById(R.id.action_bar_layout).setBackgroundColor(ApiConfig.primaryColor);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.no_txt);
        File[] chapters = new File(getFilesDir(), "LEARNINGAPP").listFiles();
        // listFiles returns null for a missing folder or a plain file. The null checks therefore
        // turn a missing LEARNINGAPP or a stray file into no entries instead of a failure.
        for (int i = 0; chapters != null && i < chapters.length; i++) {
            File[] files = chapters[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                DownloadItem item = new DownloadItem();
                item.file = files[j];
                item.name = files[j].getName();
                item.mimeType = "video/mp4";
                item.uri = Uri.fromFile(files[j]);
                videos.add(item);
            }
        }
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = (RecyclerView) findViewById(R.id.listview);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(this, videos, this);
        adapter.actionListener = new DownloadClickHandler() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MyDownloadActivity.this, VideoPlayActivity.class);
                intent.putExtra("VIDEO_URL", videos.get(position).uri.toString());
                startActivity(intent);
            }

            @Override
            public void onDeleteButtonClicked(int position, ImageView button) {
                // The file is deleted before its list entry is removed. The adapter is told of
                // this single removal, so the rows after it shift up by one.
                videos.get(position).file.delete();
                videos.remove(position);
                adapter.notifyItemRemoved(position);
                // This is checked again after each delete, so removing the last video shows the
                // empty text.
                emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        list.setAdapter(adapter);
    }

    public interface DownloadClickHandler extends VideoAdapter.VideoActionListener {
        void onItemClick(int position, View view);

        void onDeleteButtonClicked(int position, ImageView button);
    }
}
