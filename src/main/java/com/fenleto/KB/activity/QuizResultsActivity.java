/*
 * On open, posts QUIZ_RESULT with the course id, the signed-in user id, and the ques_code and
 * ans_code strings from the intent extras, showing the progress bar while the request runs. When
 * status is "true", the result's answered, right_answers, skipped and total_question values fill
 * the quiz_score string. Otherwise the result text stays as the layout set it. The single button
 * only closes the screen.
 */
package com.fenleto.KB.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.ProgressListener;
import app.misc.ApiConfig;
import app.misc.MiscUtils;

/**
 * Sends the quiz answers (question and answer codes from QuizActivity) and shows the score the
 * server computes: answered, right and skipped questions.
 */
public class QuizResultsActivity extends AppCompatActivity {

    public TextView resultText;
    public ProgressBar loadingProgress;
    public RelativeLayout containerToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_results);
        containerToolbar = (RelativeLayout) findViewById(R.id.container_toolbar);
        findViewById(R.id.action_bar_layout).setBackgroundColor(ApiConfig.primaryColor);
        resultText = (TextView) findViewById(R.id.result_text);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        // The view with id post_btn serves as this screen's back button.
        Button backButton = (Button) findViewById(R.id.post_btn);
        backButton.setBackgroundColor(ApiConfig.highlightColor);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with course_id, ques_code and ans_code.
        Bundle extras = getIntent().getExtras();
        ApiRequest request = new ApiRequest("QUIZ_RESULT", extras.getString("course_id"),
                App.getSession().getPreferences().getString("user_id", ""), extras.getString("ques_code"), extras.getString("ans_code"));
        request.method = Request.Method.POST;
        request.view = containerToolbar;
        // The spinner is shown and hidden through the request's progress callbacks.
        request.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("is", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        JSONObject result = object.getJSONObject("result");
                        // All four values are read as strings and placed in the order answered,
                        // right, skipped, total. A missing key throws and leaves the text
                        // unchanged.
                        resultText.setText(getString(R.string.quiz_score, result.getString("answered"),
                                result.getString("right_answers"), result.getString("skipped"), result.getString("total_question")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request leaves the result text unchanged and shows a retry message.
                MiscUtils.showMessage(containerToolbar, getResources().getString(R.string.pls_try));
            }
        });
    }
}
