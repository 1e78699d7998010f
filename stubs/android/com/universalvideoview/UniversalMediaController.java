// Stand-in for UniversalVideoView's controller (not served by any registry): a title and one
// button that toggles fullscreen.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends LinearLayout {

    UniversalVideoView videoView;
    private final TextView title;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        // Unlike the library's controller, there is no play button, seek bar or time.
        super(context, attrs);
        title = new TextView(context);
        Button scale = new Button(context);
        scale.setText("[ ]");
        scale.setOnClickListener(v -> videoView.setFullscreen(!videoView.fullscreen));
        addView(title);
        addView(scale);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
