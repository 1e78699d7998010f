/*
 * Shows the success screen after a free course is taken. It reads the course details from the
 * launching intent and styles the header and texts with ApiConfig colours and a font from assets.
 * It sets HomeActivity.pendingFragmentReset. Tapping the go-to text opens
 * EnrolledCourseDetailActivity with the same five extras and closes this screen.
 */
package com.fenleto.KB.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kbacademy.android.R;

import app.misc.ApiConfig;

public class BuyFreeCourses extends Activity {

    public Intent intent;
    public String courseId, shareUrl, courseName, courseAuthor, courseImage;
    public TextView goToText, congratsText, actionBarText, readyText;
    public RelativeLayout actionBarLayout;
    public Typeface typeface;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same enter/exit animation pair as the forward path in the click listener.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_success);

        // Raised as soon as the screen is created; this class only sets the shared static flag and
        // never clears it.
        HomeActivity.pendingFragmentReset = true;

        intent = getIntent();

        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ApiConfig.primaryColorFaded);
        }

        // Any missing extra leaves its field null, and that null is passed on unchanged when the
        // next screen is opened.
        if (intent!=null){
            courseId = intent.getStringExtra("course_id");
            shareUrl = intent.getStringExtra("share_url");
            courseAuthor = intent.getStringExtra("course_author");
            courseImage = intent.getStringExtra("course_image");
            courseName = intent.getStringExtra("course_name");
        }

        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        congratsText = (TextView) findViewById(R.id.congo);
        goToText = (TextView) findViewById(R.id.go_to);
        actionBarText = (TextView) findViewById(R.id.action_bar_txt);
        readyText = (TextView) findViewById(R.id.ready_to_go);
        actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
        congratsText.setTypeface(typeface, Typeface.BOLD);
        goToText.setTypeface(typeface);
        actionBarText.setTypeface(typeface);
        readyText.setTypeface(typeface);
        // The cast needs the go_to view's background to be a GradientDrawable, or a
        // ClassCastException is thrown here.
        GradientDrawable bgShape = (GradientDrawable) goToText.getBackground();
        bgShape.setColor(ApiConfig.highlightColor);

        goToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyFreeCourses.this, EnrolledCourseDetailActivity.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("share_url", shareUrl);
                intent.putExtra("course_name", courseName);
                intent.putExtra("course_author", courseAuthor);
                intent.putExtra("course_image", courseImage);
                startActivity(intent);
                // Finishing after the start means back from the enrolled course screen does not
                // return to this success screen.
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }
}
