/*
 * Shows one question with its attachments and a paged list of answers, and lets a user with a
 * stored user_id answer it or, as its author, edit or delete it. initViews reads the question id,
 * row position and source list from the launching intent, then starts the question request and the
 * first answer-page request. Volley delivers each reply on the main thread, where it is parsed
 * into the views and into the shared answers and files lists. Posting an answer or deleting the
 * question also patches the row at position in the list chosen by listAdapter, so that list must
 * still hold the same question at that index. The answer count and its label are static, so they
 * are shared by every instance of this page.
 */
package com.fenleto.KB.ques_and_ans;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenleto.KB.App;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.kbacademy.android.R;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.ui.scroll.EndlessScrollListener;
import app.course.model.AttachedFile;
import app.course.model.Answer;
import app.askquestion.AskQuestionFragment;
import app.askquestion.QuestionsListFragment;
import app.askquestion.AllQuestionsFragment;
import d.d.a.questions.adapters.AnswersAdapter;
import d.d.a.questions.adapters.FileUploadAdapter;
import d.d.a.questions.adapters.QuestionsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick routes the add-answer, edit and delete taps by view id.
 */
public class QuestionDetailPage extends AppCompatActivity implements View.OnClickListener{

    public RecyclerView answerListView;
    public AnswersAdapter answerAdapter;
    /**
     * Backing list of answerAdapter; parseAnswers clears it for page 0 and appends to it for any
     * later page.
     */
    public ArrayList<Answer> answers;
    public TextView questionNameView, userNameView, subjectView, answerCountLabel, timeUpdateView, viewsCountView,
            editButton, deleteButton, descriptionView, questionTitleView, noAnswerView;
    public Intent intent;
    public Toolbar toolbar;
    public NestedScrollView scrollView;
    public RequestQueue requestQueue;
    public MaterialProgressBar progressBar;
    /**
     * Replaced in initViews by the intent's question_id extra, and then sent with every request
     * and with the edit fragment's arguments.
     */
    public String questionId = "";
    /**
     * Static, so one count is shared by every instance of this page; parseQuestion sets it from
     * the server and postAnswer adds one after each accepted answer.
     */
    public static int answerCount;
    public static TextView answerCountView;
    public ImageView userImageView;
    public FloatingActionButton addAnswerButton;
    public SharedPreferences prefs;
    /**
     * Index of the tapped row in the list that listAdapter picks; it is 0 when the intent has no
     * position extra.
     */
    public int position;
    /**
     * Only the exact value "my" selects QuestionsListFragment.adapter; any other value, null
     * included, selects AllQuestionsFragment.resultsAdapter.
     */
    public String from;
    /**
     * Page number that loadAnswers sends; it goes back to 0 when the answer dialog opens and when
     * a page-0 reply is parsed.
     */
    public int pageNo = 0;
    public LinearLayout updateLayout;
    public RecyclerView filesList;
    /**
     * Holds both the server's attachments from parseQuestion and the files picked through
     * FileSelectListener.
     */
    public ArrayList<AttachedFile> files;
    public FileUploadAdapter fileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_page);
        // initViews must run before applyTypeface, which styles the views that initViews looks up;
        // initViews also starts the network loads.
        initViews();
        applyTypeface();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ApiConfig.primaryColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // The arrow finishes the page with the same enter and exit animation that onBackPressed
        // uses.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        // This is stored in a static field of AskQuestionFragment, so the page created last
        // receives the files picked there, including picks from the edit fragment this page opens.
        AskQuestionFragment.fileSelectListener = new FileSelectListener(this);
    }

    /**
     * Adds each picked file to files and rebuilds the attachment list in "remove" mode, replacing
     * the "download" adapter that parseQuestion set.
     */
    public class FileSelectListener implements AskQuestionFragment.FileSelectListener {
        public final QuestionDetailPage detailPage;

        public FileSelectListener(QuestionDetailPage detailPage) {
            this.detailPage = detailPage;
        }

        @Override
        public void onSelect(AttachedFile attachedFile) {
            // This is the same list that parseQuestion clears, so reloading the question also
            // drops any files picked here.
            files.add(attachedFile);
            fileAdapter = new FileUploadAdapter(QuestionDetailPage.this, files, "remove");
            filesList.setAdapter(fileAdapter);
        }
    }

    /**
     * Installed on the root scroll view; it only passes the answer list's layout manager to
     * EndlessScrollListener and keeps a reference to this page.
     */
    public class AnswersScrollListener extends EndlessScrollListener {
        public final QuestionDetailPage detailPage = QuestionDetailPage.this;

        public AnswersScrollListener(RecyclerView.LayoutManager layoutManager) {
            super(layoutManager);
        }
    }

    /** The list whose row was tapped to open this page: position indexes it. */
    public QuestionsAdapter listAdapter() {
        return "my".equals(from) ? QuestionsListFragment.adapter : AllQuestionsFragment.resultsAdapter;
    }

    /**
     * Opens AskQuestionFragment in edit mode over container_body, passing the row position and the
     * question id. The transaction is pushed on the back stack.
     */
    public void openEditFragment() {
        Fragment fragment = new AskQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("option", "edit");
        bundle.putInt("pos", position);
        bundle.putString("id", String.valueOf(questionId));
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction
                .setCustomAnimations(R.anim.enter, R.anim.exit, 0, 0)
                .replace(R.id.container_body, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void initViews() {
        intent = getIntent();
        answers = new ArrayList<>();
        questionId = intent.getStringExtra("question_id");
        position = intent.getIntExtra("position", 0);
        from = intent.getStringExtra("from");
        scrollView = (NestedScrollView) findViewById(R.id.root_scroll);
        answerListView = (RecyclerView) findViewById(R.id.answer_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        answerListView.setLayoutManager(linearLayoutManager);
        noAnswerView = (TextView) findViewById(R.id.no_answer);
        // The adapter gets the same answers list that parseAnswers fills, so a
        // notifyDataSetChanged call is enough to refresh it.
        answerAdapter = new AnswersAdapter(this, answers, questionId, noAnswerView);
        answerListView.setAdapter(answerAdapter);
        // With nested scrolling off, drags and flings on the answer list go to the root
        // NestedScrollView, whose scroll events feed the answer paging listener.
        answerListView.setNestedScrollingEnabled(false);
        userImageView = (ImageView) findViewById(R.id.user_image);
        updateLayout = (LinearLayout) findViewById(R.id.update_question_lay);
        filesList = (RecyclerView) findViewById(R.id.files_list);
        files = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        filesList.setLayoutManager(llm);
        questionNameView = (TextView) findViewById(R.id.qname);
        userNameView = (TextView) findViewById(R.id.quser_name);
        subjectView = (TextView) findViewById(R.id.subject_title);
        answerCountLabel = (TextView) findViewById(R.id.anser_count);
        timeUpdateView = (TextView) findViewById(R.id.time_update);
        answerCountView = (TextView) findViewById(R.id.answer_count);
        viewsCountView = (TextView) findViewById(R.id.views_count);
        editButton = (TextView) findViewById(R.id.edit);
        progressBar = (MaterialProgressBar) findViewById(R.id.main_loading_progress);
        // setIndeterminateTintList exists only from API 21; older devices tint the indeterminate
        // drawable with a colour filter instead, and only when such a drawable is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        }else {
            if (progressBar.getIndeterminateDrawable() != null) {
             progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
        editButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.delete);
        descriptionView = (TextView) findViewById(R.id.description_question);
        TextView answerTextView = (TextView) findViewById(R.id.answer_text);
        questionTitleView = (TextView) findViewById(R.id.question_title);
        addAnswerButton = (FloatingActionButton) findViewById(R.id.add_answer);
        prefs = App.getSession().getPreferences();
        // A missing or empty stored user_id hides the add-answer button, so only a user with a
        // stored id can open the answer dialog.
        if (!prefs.getString("user_id", "").equals("")) {
            addAnswerButton.setVisibility(View.VISIBLE);
        }else {
            addAnswerButton.setVisibility(View.GONE);
        }
        addAnswerButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(new AnswersScrollListener(linearLayoutManager));
        addAnswerButton.setColorNormal(ApiConfig.highlightColor);
        addAnswerButton.setColorPressed(ApiConfig.highlightColor);
        // The type=1 request fills the page. The type=2 request runs alongside it, and its reply
        // is ignored. Both are queued before the first answer page.
        loadQuestion(false);
        loadQuestion(true);
        // pageNo is still 0 here, so the first reply takes the page-0 path of parseAnswers.
        loadAnswers(pageNo);
    }

    /**
     * Fetches one page of answers by GET and passes the reply, with its page number, to
     * parseAnswers; the page number decides whether the list is replaced or extended. The progress
     * bar and scroll lock are shared with loadQuestion(false), so whichever of the two replies
     * arrives first hides the bar and unlocks the page.
     */
    public void loadAnswers(final int page) {
        progressBar.setVisibility(View.VISIBLE);
        MiscUtils.setEnabled(scrollView, false);
        // For example, question 15 and page 2 give answersListUrl?question_id=15&page_no=2.
        String url = ApiConfig.answersListUrl + "?question_id=" + questionId+ "&page_no=" + page;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                MiscUtils.setEnabled(scrollView, true);
                parseAnswers(response, page);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                MiscUtils.setEnabled(scrollView, true);
                MiscUtils.showMessage(scrollView, getResources().getString(R.string.pls_try));
            }
        });
       requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(request);
        // Once set, this policy gives an attempt 10000 ms. retry rethrows the error it receives,
        // so Volley stops after the first failure and the error listener shows the try-again
        // message.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }
        });
    }

    /**
     * Requests the question with type=1 when isAuto is false, or type=2 when it is true. Only the
     * type=1 call shows progress, locks the page and is parsed; the type=2 call's reply and any
     * error from it are dropped.
     */
    public void loadQuestion(final boolean isAuto) {
        String url = "";
        if(isAuto){
            url = ApiConfig.questionViewUrl + "?question_id=" + questionId + "&type=2";
        }else {
            progressBar.setVisibility(View.VISIBLE);
            MiscUtils.setEnabled(scrollView, false);
            url = ApiConfig.questionViewUrl + "?question_id=" + questionId + "&type=1";
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!isAuto) {
                    progressBar.setVisibility(View.GONE);
                    MiscUtils.setEnabled(scrollView, true);
                    parseQuestion(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isAuto) {
                    progressBar.setVisibility(View.GONE);
                    MiscUtils.setEnabled(scrollView, true);
                    MiscUtils.showMessage(scrollView, getResources().getString(R.string.pls_try));
                }
            }
        });
        requestQueue = App.getInstance().getRequestQueue();
        requestQueue.add(request);
        // Same policy as in loadAnswers: 10000 ms per attempt, and the first failure is passed
        // straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }
        });
    }

    /**
     * Fills the header, the attachment list and the author controls from the first element of the
     * reply's result array. A false status or an empty array leaves the views as they were, except
     * that files has already been cleared.
     */
    public void parseQuestion(String response) {
        // Clearing first keeps a repeated load from listing each attachment twice.
        files.clear();
        try {
            JSONObject object = new JSONObject(response);
            boolean status = object.getBoolean("status");
            if(status) {
                JSONArray array = object.getJSONArray("result");
                if(array.length() > 0) {
                    // This local questionId shadows the field, which keeps the intent's value.
                    int questionId = array.getJSONObject(0).getInt("question_id");
                    int userId = array.getJSONObject(0).getInt("user_id");
                    String userImage = array.getJSONObject(0).getString("user_image");
                    String userName = array.getJSONObject(0).getString("user_name");
                    String questionTitle = array.getJSONObject(0).getString("question_title");
                    String questionDesc = array.getJSONObject(0).getString("question_description");
                    String category = array.getJSONObject(0).getString("category");
                    String subCategory = array.getJSONObject(0).getString("sub_category");
                    // Written to the static count, which postAnswer later increments.
                    answerCount = array.getJSONObject(0).getInt("answer_count");
                    String createdDate = array.getJSONObject(0).getString("created_date");
                    String viewCount = array.getJSONObject(0).getString("view_count");
                    JSONArray filesArr = array.getJSONObject(0).getJSONArray("files");
                    for (int i = 0; i < filesArr.length(); i++) {
                        int fileid = filesArr.getJSONObject(i).getInt("file_id");
                        String filename = filesArr.getJSONObject(i).getString("filename");
                        String file_url = filesArr.getJSONObject(i).getString("file_url_to_download");
                        files.add(new AttachedFile(String.valueOf(fileid), filename, file_url, false));
                        // The adapter is rebuilt on every pass, so with N files it is set N times;
                        // with no files, the adapter already on the list stays.
                        fileAdapter = new FileUploadAdapter(QuestionDetailPage.this, files, "download");
                        filesList.setAdapter(fileAdapter);
                    }
                    // The edit and delete row shows only to the question's author. An author id of
                    // 42 becomes "42" and matches a stored user_id of "42"; an empty stored id
                    // never matches, because a number always has digits.
                    if(String.valueOf(userId).equalsIgnoreCase(prefs.getString("user_id", ""))){
                        updateLayout.setVisibility(View.VISIBLE);
                    }else {
                        updateLayout.setVisibility(View.GONE);
                    }
                    App.getImageLoader().load(userImage).into(userImageView, null);
                    userNameView.setText(userName);
                    questionNameView.setText(questionTitle);
                    questionTitleView.setText(questionTitle);
                    subjectView.setText(category);
                    descriptionView.setText(questionDesc);
                    answerCountView.setText(answerCount +" " + getResources().getString(R.string.ans_txt));
                    timeUpdateView.setText(createdDate);
                    viewsCountView.setText(viewCount + " " + getResources().getString(R.string.views));
                }
            }
        } catch (JSONException e) {
            // Any missing or mistyped key ends parsing here. The exception is only printed, so
            // views not yet set keep their earlier text.
            e.printStackTrace();
        }
    }

    /**
     * Turns one page of the reply into Answer objects. Page 0 replaces the list and any other page
     * appends to it: 10 answers on screen plus a later page of 10 gives 20 rows. A false status
     * leaves the list as it was.
     */
    public void parseAnswers(String response, int page) {
        try {
            JSONObject object = new JSONObject(response);
            boolean status = object.getBoolean("status");
            if(status) {
                JSONArray array = object.getJSONArray("result");
                if(page == 0) {
                    answers.clear();
                    // A reload pages again from its start, as a freshly opened page does.
                    pageNo = 0;
                    // A new scroll listener object replaces the one on the root scroll view.
                    scrollView.setOnScrollChangeListener(new AnswersScrollListener(answerListView.getLayoutManager()));
                }
                for (int i = 0; i < array.length(); i++) {
                    int answerId = array.getJSONObject(i).getInt("answer_id");
                    int userId = array.getJSONObject(i).getInt("user_id");
                    String userImage = array.getJSONObject(i).getString("user_image");
                    String userName = array.getJSONObject(i).getString("user_name");
                    String createdDate = array.getJSONObject(i).getString("created_date");
                    String answerText = array.getJSONObject(i).getString("answer_text");
                    Answer answer = new Answer(answerId, userId, userImage, userName, answerText, createdDate);
                    answers.add(answer);
                }
                // One full refresh covers both the replace case and the append case.
                answerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the dialog's text as a reply. On a true status it adds one to the answer count in
     * three places (the question row in listAdapter(), the static answerCount and its label), then
     * reloads from pageNo. onClick set pageNo to 0, so the list is rebuilt from its first page.
     */
    public void postAnswer(final EditText answerText, final Dialog dialog) {
        // The dialog is hidden at once, but its views stay in use: getParams reads the text from
        // them, and the error path shows the dialog again.
        dialog.dismiss();
        StringRequest request = new StringRequest(Request.Method.POST, 
                ApiConfig.upsertReplyUrl, 
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    // With a false status nothing changes, no message is shown and the dialog
                    // stays closed.
                    if(status) {
                        // For example, a row showing 3 answers goes to 4, and so does the page's
                        // own label; position must still index this question in that list.
                        listAdapter().questions.get(position).answerCount ++;
                        listAdapter().notifyDataSetChanged();
                        answerCount++;
                        answerCountView.setText(answerCount + " "
                                + getResources().getString(R.string.ans_txt));
                        loadAnswers(pageNo);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The answer dialog comes back with its text, so the answer can be sent again.
                dialog.show();
                MiscUtils.showMessage(answerText, getResources().getString(R.string.pls_try));
            }
        }){
             @Override
             protected Map getParams(){
                Map params = new HashMap();
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("question_id", questionId);
                params.put("reply_text", answerText.getText().toString());
                return params;
            }
        };
        App.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the whole page with the toolbar arrow's animation,
        // even while an edit fragment from openEditFragment is on the back stack.
        finish();
        overridePendingTransition(R.anim.enter,R.anim.exit);
    }

    @Override
    public void onClick(View view) {
        // The add-answer, edit and delete views all use this activity as their listener, and each
        // is told apart here by its id.
        switch (view.getId()) {
            case R.id.add_answer:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.reply_questions);
                // Not cancelable, so the back key and taps outside leave it open; only the close
                // icon or a send dismisses it.
                dialog.setCancelable(false);
                final EditText answerText = (EditText)dialog.findViewById(R.id.your_answer);
                RelativeLayout titleLayout = (RelativeLayout) dialog.findViewById(R.id.title_rply);
                titleLayout.setBackgroundColor(ApiConfig.primaryColor);
                // Resetting the page here makes postAnswer's reload start again from the first
                // page.
                pageNo = 0;
                // The cast needs the answer field's background to be a GradientDrawable; its
                // 1-pixel stroke takes the primary colour.
                GradientDrawable gradientDrawable = (GradientDrawable) answerText.getBackground();
                gradientDrawable.setStroke(1, ApiConfig.primaryColor);
                TextView reply_ques = (TextView) dialog.findViewById(R.id.reply_ques);
                reply_ques.setBackgroundColor(ApiConfig.primaryColor);
                ImageView close = (ImageView) dialog.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                reply_ques.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postAnswer(answerText, dialog);
                    }
                });
                dialog.show();
                break;
            case R.id.edit:
                openEditFragment();
                break;
            case R.id.delete:
                // Deletion starts at once, with no confirmation step.
                deleteQuestion();
                break;
        }
    }

    /**
     * Asks the server to remove the question. On a true status it removes the row at position from
     * listAdapter() and closes the page; a false status only hides the progress bar and unlocks
     * the page, with no message.
     */
    public void deleteQuestion() {
        progressBar.setVisibility(View.VISIBLE);
        MiscUtils.setEnabled(scrollView, false);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, ApiConfig.removeQuestionsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    MiscUtils.setEnabled(scrollView, true);
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    if(status) {
                        // position must still point to this question in that list, or a different
                        // row is removed from it.
                        listAdapter().questions.remove(position);
                        listAdapter().notifyDataSetChanged();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                MiscUtils.setEnabled(scrollView, true);
                MiscUtils.showMessage(scrollView, getResources().getString(R.string.pls_try));
            }
        }){
            @Override
            protected Map getParams(){
                Map params = new HashMap();
                params.put("user_id", prefs.getString("user_id", ""));
                params.put("question_id", questionId);
                return params;
            }
        };
        App.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Needs the views found by initViews; userNameView and answerCountView are not set here and
     * keep the typeface from the layout.
     */
    public void applyTypeface() {
        questionNameView.setTypeface(App.getTypeface());
        subjectView.setTypeface(App.getTypeface());
        answerCountLabel.setTypeface(App.getTypeface());
        timeUpdateView.setTypeface(App.getTypeface());
        viewsCountView.setTypeface(App.getTypeface());
        editButton.setTypeface(App.getTypeface());
        deleteButton.setTypeface(App.getTypeface());
        descriptionView.setTypeface(App.getTypeface());
        questionTitleView.setTypeface(App.getTypeface());
    }
}
