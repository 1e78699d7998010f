/*
 * Runs a quiz for one lecture and adds notes and discussion tools around it. onCreate reads the
 * course, lecture and list position from the intent extras, then loadQuestions posts a request and
 * fills the list through QuestionAdapter, which builds one radio button per option for each
 * question row. Tapping an option records its option number in selectedAnswers and the question id
 * in questionCodes at the same index; submitAnswers joins both lists into comma-separated extras
 * and opens QuizResultsActivity. Leaving by the toolbar or back marks the course section item
 * "Resume", and submitting marks it "Restart", each also reported through updateStatus. The menu
 * opens a notes dialog (save, list, delete, download through DownloadManager, with the download id
 * kept in preferences for onResume) and a dialog for posting a discussion.
 */
package com.fenleto.KB.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.api.ApiRequest;
import app.api.CourseCallback;
import app.api.CourseRequest;
import app.api.ProgressListener;
import app.course.CourseSectionFragment;
import app.course.EnrolledCourseDiscussionFragment;
import app.course.model.QuizNode;
import app.course.model.CourseDescriptor;
import app.course.model.CourseListing;
import app.misc.MiscUtils;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public and are written from dialogs and network callbacks, so their values
 * depend on which dialogs have been opened so far.
 */
public class QuizActivity extends AppCompatActivity  {

	public ListView questionList;
	public TextView submitView, actionBarText, emptyText;
	public ImageButton backButton;
	/**
	 * Holds option numbers (1-based, from QuizNode.optionNumber) as strings, not radio button ids;
	 * entry i answers the question whose id is questionCodes entry i.
	 */
	public ArrayList<String> selectedAnswers=new ArrayList<String>();
	/**
	 * Index of this lecture in CourseSectionFragment.items, read from the "adap_pos" extra; used
	 * to change that item's status and passed on as the "pos" extra on submit.
	 */
	public int position;
	/**
	 * Filled by loadQuestions in response order; QuestionAdapter and submitAnswers both read it by
	 * list position.
	 */
	public ArrayList<QuizNode> questions ;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Static, so the list outlives this activity; onCreate clears it for each quiz. It must stay the
	 * same length as selectedAnswers, because submitAnswers joins the two lists by index.
	 */
	public static ArrayList<String> questionCodes=new ArrayList<>();
	/**
	 * courseId and lectureId come from the intent extras; quizStatus is set only by the toolbar
	 * navigation handler; downloadableNotesUrl is set from the notes list response and read when
	 * the download button is tapped.
	 */
	public String lectureId,courseId, quizStatus,downloadableNotesUrl;
	public Toolbar toolbar;
	public RelativeLayout toolbarContainer;
	/**
	 * Reassigned for every question while parsing, so once loading finishes it refers to the
	 * option list of the last question.
	 */
	public ArrayList<QuizNode> answers;
	public SharedPreferences prefs;
	/**
	 * Loaded from the OpenSans asset in onCreate and applied to text in the activity, the dialogs
	 * and the notes rows.
	 */
	public Typeface typeface;
	/**
	 * loadingDialog is shown while the quiz request runs; downloadDialog lists the user's notes
	 * and offers the file download.
	 */
	public Dialog loadingDialog,downloadDialog;
	/**
	 * actionBarLayout is reassigned whenever a dialog is opened, so after that it points at the
	 * most recent dialog's header. downloadContainer belongs to the download dialog and is used
	 * for messages from deleteNotes.
	 */
	public RelativeLayout actionBarLayout,notesToolbarContainer,downloadContainer;
	/**
	 * Belongs to the notes dialog and is assigned in showNotesDialog; saveNotes, deleteNotes and
	 * downloadNotesList all toggle it, so the notes dialog must have been opened before they run.
	 */
	public MaterialProgressBar progressBar;
	public NotesAdapter notesAdapter;
	public DownloadManager downloadManager;
	/**
	 * Id returned by DownloadManager.enqueue. It is also stored under "downloadId" in preferences,
	 * so checkDownloadStatus can find the download after the activity is recreated.
	 */
	public long downloadId;
	/**
	 * Registered in onResume and unregistered in onPause; on ACTION_DOWNLOAD_COMPLETE it calls
	 * checkDownloadStatus.
	 */
	public BroadcastReceiver downloadReceiver;
	public DownloadManager.Request downloadRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_questions);
		prefs = App.getSession().getPreferences();
		// The editor is kept for startDownload, which stores the download id through it.
		prefsEditor = prefs.edit();

		Window window = this.getWindow();
		// Window.setStatusBarColor exists only from API 21, so older devices keep the default
		// status bar.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(ApiConfig.primaryColorFaded);
		}
 
		downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkDownloadStatus();
            }
        };
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitView = (TextView) findViewById(R.id.submit1);
		toolbarContainer = (RelativeLayout) findViewById(R.id.container_toolbar);
		emptyText = (TextView) findViewById(R.id.no_txt);
		emptyText.setTypeface(typeface);
		actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_layout);
		actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
		submitView.setBackgroundResource(R.drawable.signin_text_bg);
		// The cast succeeds only if signin_text_bg inflates to a GradientDrawable; any other
		// drawable type makes it throw ClassCastException.
		GradientDrawable drawable = (GradientDrawable)submitView.getBackground();
		drawable.setColor(ApiConfig.highlightColor);
		// getExtras() returns null when the intent has no extras, so this activity has to be
		// started with at least "course_id", "course_name", "lecture_id" and "adap_pos".
		courseId = getIntent().getExtras().getString("course_id");
		String courseTitle=getIntent().getExtras().getString("course_name");
		lectureId = getIntent().getExtras().getString("lecture_id");
		questions = new ArrayList<QuizNode>();
		// The list is static, so it is cleared here to stop codes from an earlier quiz leaking
		// into this one; selectedAnswers is a new instance field, which keeps the two lists equal
		// in length from the start.
		questionCodes.clear();
		typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		prefs = App.getSession().getPreferences();
		submitView.setTypeface(typeface);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(ApiConfig.primaryColor);
		toolbar.setTitle(getResources().getString(R.string.app_name));
		ImageView moreBtn=(ImageView) findViewById(R.id.more);
		toolbarContainer=(RelativeLayout) findViewById(R.id.container_toolbar);
		actionBarText=(TextView)findViewById(R.id.actionbar_text);
		actionBarText.setTypeface(typeface);
		// A missing "adap_pos" extra gives getInt's default of 0, which points at the first
		// section item.
		position=getIntent().getExtras().getInt("adap_pos");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationContentDescription("gggggggggggggggggggggggggggggggg");
		// Sets the section item to "Resume", tells the server, then closes. The try swallows
		// anything thrown by the static fragment list or adapter, for example a position out of
		// range, so finish still runs.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				CourseSectionFragment.items.get(position).status="Resume";
				CourseSectionFragment.adapter.notifyDataSetChanged();
				quizStatus="Resume";
				// updateStatus turns "Resume" into the value "0" before sending.
				updateStatus(courseId,quizStatus,lectureId);
				}catch (Exception e){
					
				}
				finish();
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		// The request is sent before questionList is assigned on the next line; questionList is
		// read only inside the response callback.
		loadQuestions(courseId);
		 questionList = (ListView) findViewById(R.id.listView);
		// Both startDownload and checkDownloadStatus use this; onResume runs after onCreate, so
		// its call to checkDownloadStatus finds it already set.
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	}

 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 
		getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
		// The same menu file is used for completed lectures, so the "uncompleted" item is removed
		// to leave only the other actions.
		menu.removeItem(R.id.uncompleted);
		return true;
	}
 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
      // The notes item opens the notes dialog and the comments item opens the discussion dialog;
      // any other item, such as home, goes to the default handling.
      if(id == R.id.notes) {
		  this.showNotesDialog();
       	  return true;
      }else if(id == R.id.comments){
      		showAddDiscussionDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	 	// A cancelled request answers with an empty result array.
	 	int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Register a broadcast receiver to listen on Download Complete
		if(prefs.contains("downloadId")) {
			checkDownloadStatus();
		}
		// Registration is paired with unregisterReceiver in onPause; unregistering a receiver that
		// was never registered throws IllegalArgumentException, so the two have to stay balanced.
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * Builds a full-screen notes dialog with its text field prefilled from the "notes" preference.
	 * Back saves the text locally through MiscUtils.saveNotes and closes; the save icon sends the
	 * text to the server; the download icon fetches the list of saved notes. It also sets
	 * notesToolbarContainer and progressBar, which later callbacks use.
	 */
	public void showNotesDialog(){
		final Dialog notesDialog=new Dialog(this,R.style.DialogSlideAnim);
		notesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		notesDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		notesDialog.setContentView(R.layout.notes);
		final EditText titleEdit=(EditText)notesDialog.findViewById(R.id.dis_title);
		ImageButton backBtn=(ImageButton)notesDialog.findViewById(R.id.back_btn);
		ImageView downloadBtn=(ImageView)notesDialog.findViewById(R.id.download_notes);
		ImageView saveNotes=(ImageView)notesDialog.findViewById(R.id.save_notes);
		notesToolbarContainer=(RelativeLayout)notesDialog.findViewById(R.id.container_toolbar);
		progressBar=(MaterialProgressBar)notesDialog.findViewById(R.id.loading);

		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
		} else if(progressBar.getIndeterminateDrawable()!= null){
			progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
		}
		actionBarLayout = (RelativeLayout) notesDialog.findViewById(R.id.action_bar_layout);
		actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
		titleEdit.setText(App.getSession().getPreferences().getString("notes",""));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MiscUtils.saveNotes(titleEdit.getText().toString());
				notesDialog.dismiss();
			}
		});
		saveNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
				// Empty text shows an error message and sends nothing; only non-empty notes reach
				// saveNotes.
				if(titleEdit.getText().toString().length()==0){
					MiscUtils.showMessage(notesToolbarContainer,getResources().getString(R.string.err_nothing));
				}else{
					progressBar.setVisibility(View.VISIBLE);
					// The section id is read from the intent extras at click time; it is not kept
					// in a field.
					saveNotes(courseId,titleEdit.getText().toString(),lectureId,getIntent().getExtras().getString("section_id"));
				}
			}
		});
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
				progressBar.setVisibility(View.VISIBLE);
				downloadNotesList(courseId,lectureId);

			}
		});
		notesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		notesDialog.show();
		notesDialog.setCancelable(true);
	}

	/**
	 * Posts the notes with the course, lecture, section and stored user id, which is an empty
	 * string if none is stored. Success is judged by the "status" field equalling "true", ignoring
	 * case, which hides the progress bar and shows a confirmation.
	 */
	public void saveNotes(String courseId,String notes,String lectureId,String sectionId){

		ApiRequest request = new ApiRequest("SAVE_NOTES",courseId,prefs.getString("user_id",""),notes,lectureId,sectionId);
		request.method=1;
		request.view=toolbarContainer;
		request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
			@Override
			public void onSuccess(String response) {

				 
				Log.d("is",response);
				try {
					JSONObject object =new JSONObject(response);
					if(object.getString("status").equalsIgnoreCase("true")){
						 
						progressBar.setVisibility(View.GONE);
				MiscUtils.showMessage(notesToolbarContainer,getResources().getString(R.string.saved_successfully));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.pls_try));

			}
		});
	}
	/**
	 * Maps "Restart" (ignoring case) to "1" and every other status to "0" before sending. A null
	 * status throws inside the try, which is caught, so the request is then sent with null. Only a
	 * network error is reported to the user; a successful response is parsed but changes nothing.
	 */
	public void updateStatus(String courseId,String status,String lectureId){
		try {
			if (status.equalsIgnoreCase("Restart")) {
				status = "1";
			} else {
				status = "0";
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest("STATUS_UPDATE",courseId,prefs.getString("user_id",""),status,lectureId);
		request.method=1;
		request.view=toolbarContainer;
		request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
			@Override
			public void onSuccess(String response) {

				 
				Log.d("is",response);
				try {
					JSONObject object =new JSONObject(response);

					if(object.getString("status").equalsIgnoreCase("true")){
 
						 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.pls_try));

			}
		});
	}


	/**
	 * Title and content are URI-encoded before they go into the request. On success the response
	 * must hold result[0].discussion_id; the new entry is appended to the static discussion list,
	 * and the adapter is set again on EnrolledCourseDetailActivity's list view so the row appears.
	 * A missing field raises JSONException, which is caught, so nothing is added.
	 */
	public void addDiscussion(String courseId,final String title,final String content,String lectureId){

		ApiRequest request = new ApiRequest("ADD_DISCUSSION",courseId,prefs.getString("user_id",""),Uri.encode(title),Uri.encode(content),lectureId);
		request.method=1;
		request.view=toolbarContainer;

		request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
			@Override
			public void onSuccess(String response) {


				Log.d("is",response);
				try {
					JSONObject object =new JSONObject(response);
					if(object.getString("status").equalsIgnoreCase("true")){
						String discussionId = object.getJSONArray("result").getJSONObject(0).getString("discussion_id");

						EnrolledCourseDiscussionFragment.discussions.add(new CourseDescriptor("1","Myself","",discussionId,title,content,"Just now","0"));
						EnrolledCourseDetailActivity.discussionListView.setAdapter(EnrolledCourseDetailActivity.discussionAdapter);
						MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.added_successfully));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.pls_try));

			}
		});
	}

	/**
	 * The progress listener shows and hides the notes dialog's bar around the request.
	 * NotesAdapter removes the row before calling this, so on success notifyDataSetChanged only
	 * redraws, while an error shows a message and the row stays removed.
	 */
	public void deleteNotes(String noteId){

		ApiRequest request = new ApiRequest("DELETE_NOTES",noteId,prefs.getString("user_id",""));
		request.progressListener = new ProgressListener() {
			@Override
			public void onStart() {

				progressBar.setVisibility(View.VISIBLE);
			}
 
			@Override
			public void onFinish() {

				progressBar.setVisibility(View.GONE);
			}
		};
		request.method=1;
		request.view=toolbarContainer;
		request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
			@Override
			public void onSuccess(String response) {

				Log.d("is",response);
				try {
					JSONObject object =new JSONObject(response);

					if(object.getString("status").equalsIgnoreCase("true")){
						// The message goes to the download dialog's container, since deletion
						// starts from a row in that dialog.
						MiscUtils.showMessage(downloadContainer,getResources().getString(R.string.deleted_successfully));
						notesAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.pls_try));

			}
		});


	}


	/**
	 * lectureId goes in as a separate request field.
	 */
	public void loadQuestions(String courseId) {
		answers = new ArrayList<QuizNode>();
		// A translucent dialog sized to its content and centred. It is not cancelable, so the user
		// cannot dismiss it while the request runs; the progress listener shows it on start and
		// dismisses it on finish.
		loadingDialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setContentView(R.layout.loader_layout);
		final ProgressBar loadingProgress=(ProgressBar)loadingDialog.findViewById(R.id.loading_progress);
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
			loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
		} else if(loadingProgress.getIndeterminateDrawable()!= null){
			loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
		}
		Window window=loadingDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		loadingDialog.setCancelable(false);
		 ApiRequest request = new ApiRequest("QUIZ_QUES",courseId,prefs.getString("user_id",""),lectureId);

		 	request.progressListener = new ProgressListener() {
				@Override
				public void onStart() {
					loadingProgress.setVisibility(View.VISIBLE);
					loadingDialog.show();
				}

				@Override
				public void onFinish() {


					loadingDialog.dismiss();
				}
			};

			request.method=1;
			request.view=toolbarContainer;
			request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
				@Override
				public void onSuccess(String response) {

					Log.d("is",response);
					try {
						JSONObject obj = new JSONObject(response);
						answers.clear();
						if(obj.getString("status").equalsIgnoreCase("true")){
							JSONArray array = obj.getJSONObject("result").getJSONArray("questions");
							// An empty question array shows the empty text, but an adapter is
							// still set below with whatever questions holds.
							if(array.length()==0){
								emptyText.setVisibility(View.VISIBLE);
							}else{
								emptyText.setVisibility(View.GONE);
							}
							// Questions are numbered from 1 in response order, and their options
							// are numbered from 1 within each question. For example, the third
							// option of the second question becomes number 2, optionNumber 3.
							for(int i=0;i<array.length();i++) {
								String name = array.getJSONObject(i).getString("question");
 								String slug = array.getJSONObject(i).getString("question_type");
								int  id = array.getJSONObject(i).getInt("question_id");
								JSONArray nodeArray = array.getJSONObject(i).getJSONArray("answer");
								// Each question gets its own new option list; reusing one list
								// would make every question share the same options.
								answers = new ArrayList<>();
								for (int j = 0; j < nodeArray.length(); j++) {
									String answer = nodeArray.getJSONObject(j).getString("answer");

									answers.add(new QuizNode(answer, j + 1, false, name));
								}
								// The question node carries its text, its 1-based number, the
								// server question id, the question type and its own option list,
								// which QuestionAdapter reads as options.
								questions.add(new QuizNode(name, i + 1, id, false, slug, answers));
							}
							// The adapter is set once, after every question is parsed;
							// QuestionAdapter's view-type count depends on the list size at this
							// point.
							questionList.setAdapter(new QuestionAdapter(QuizActivity.this,questions));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.pls_try));
				}
			});


	}
	/**
	 * After the dispatcher handles back, the section item is set to "Resume" and the server is
	 * told, just as with the toolbar arrow. Exceptions from the static fragment state are
	 * swallowed so that finish still runs.
	 */
	@Override
	public void onBackPressed() {
		getOnBackPressedDispatcher().onBackPressed();
		try{
		CourseSectionFragment.items.get(position).status = "Resume";
		CourseSectionFragment.adapter.notifyDataSetChanged();
		updateStatus(courseId, "Resume", lectureId);
	}catch (Exception e){

		}
		finish();
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Requests the user's saved notes for this lecture. On success it hides the progress bar,
	 * reads each "note_hint" entry (note_id, notes) into a CourseListing, keeps the
	 * "downloadable_notes" URL, and builds a new download dialog and NotesAdapter, replacing the
	 * ones from any earlier call.
	 */
	public void downloadNotesList(String courseId,String lectureId){
		ApiRequest request = new ApiRequest("DLD_NOTES",courseId,prefs.getString("user_id",""),lectureId);
		request.view=toolbarContainer;
		// Final so the callback can fill it; NotesAdapter holds this same list, so its removals
		// change it directly.
		final ArrayList<CourseListing> data = new ArrayList<>();
		request.sendRequest(this, App.getInstance().getRequestQueue(), new CourseCallback() {
			@Override
			public void onSuccess(String response) {

				Log.d("is",response);
				try {
					JSONObject object =new JSONObject(response);
					if(object.getString("status").equalsIgnoreCase("true")){

 						progressBar.setVisibility(View.GONE);

						final JSONArray array=object.getJSONArray("note_hint");
						for (int i=0;i<array.length();i++){
							String id = array.getJSONObject(i).getString("note_id");
							String notes = array.getJSONObject(i).getString("notes");
							data.add(new CourseListing(id,notes));
						}
						downloadableNotesUrl=object.getString("downloadable_notes");

						downloadDialog = new Dialog(QuizActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
						downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						downloadDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						downloadDialog.setContentView(R.layout.download_resources_dialog);
						ListView notesList= (ListView) downloadDialog.findViewById(R.id.listview);
						TextView emptyTxt=(TextView)downloadDialog.findViewById(R.id.no_txt);
						actionBarLayout = (RelativeLayout) downloadDialog.findViewById(R.id.upper_layout);
						actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
						emptyTxt.setTypeface(typeface);
						if(array.length()==0){
							emptyTxt.setVisibility(View.VISIBLE);
						}else{
							emptyTxt.setVisibility(View.GONE);
						}

						TextView headerText =(TextView)downloadDialog.findViewById(R.id.action_bar_txt);
						final TextView download=(TextView)downloadDialog.findViewById(R.id.download);
						downloadContainer=(RelativeLayout)downloadDialog.findViewById(R.id.container_toolbar);
						headerText.setTypeface(typeface);
						ImageView closeImgView = (ImageView)downloadDialog.findViewById(R.id.close_btn);

						closeImgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								downloadDialog.dismiss();
							}
						});
						download.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// The JSON array is captured when the dialog is built; with zero
								// notes the button shows a message and starts no download.
								if(array.length()==0){
								MiscUtils.showMessage(downloadContainer,getResources().getString(R.string.err_no_notes));
								}else{
								MiscUtils.showMessage(downloadContainer,getResources().getString(R.string.msg_donloading));
									// checkStoragePermission may ask for the permission and return
									// false; in that case no download starts on this tap.
									if (checkStoragePermission() == true) {
										startDownload(downloadableNotesUrl);
									}
								}
							}
						});
						headerText.setText(getResources().getString(R.string.download_header_txt));
						 notesAdapter=new NotesAdapter(QuizActivity.this,data);
						notesList.setAdapter(notesAdapter);
						downloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						// Dims what lies behind the dialog to 70 percent while it is showing.
						downloadDialog.getWindow().getAttributes().dimAmount = 0.7f;
						downloadDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						downloadDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.pls_try));

			}
		});
	}
 
	/**
	 * Lists the notes in the download dialog. The row's "download" text view is reused as a trash
	 * icon through the font-awesome font, and tapping it deletes that note.
	 */
	public class NotesAdapter extends BaseAdapter {

		public LayoutInflater inflater;
		public ArrayList<CourseListing> notes;
		/**
		 * One holder field is shared by all rows; getView sets it for the current row before using
		 * it.
		 */
		public NoteHolder holder;

		public NotesAdapter(Context context, ArrayList<CourseListing> items) {

			inflater = LayoutInflater.from(context);
			notes= items;
		}
 
		@Override
		public int getCount() {

			return notes.size();
		}

		@Override
		public Object getItem(int position) {

			return notes.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its holder kept in the view tag only when there is no
			// recycled view; recycled rows get their holder back from the tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.lecture_repeat_item,parent,false);
				holder = new NoteHolder();

				holder.titleView=(TextView) convertView.findViewById(R.id.lecture_name);
				holder.deleteButton=(TextView) convertView.findViewById(R.id.download);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setText(R.string.fa_trash);
				holder.deleteButton.setTypeface(MiscUtils.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));
				holder.titleView.setTypeface(typeface);

				convertView.setTag(holder);
			} else {
				holder = (NoteHolder) convertView.getTag();
			}

			holder.titleView.setText(notes.get(position).noteText);
			// The listener is set again on every bind so it holds the current position. After a
			// removal, notifyDataSetChanged rebinds the rows, so with three notes, deleting the
			// one at position 0 moves the former position 1 to 0.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A null note id is sent as an empty string. The row is removed right after
					// the request is queued, without waiting for the reply.
					deleteNotes(notes.get(position).noteId==null?"":notes.get(position).noteId);
					notes.remove(position);
					notesAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class NoteHolder {
			public TextView titleView;
			public TextView deleteButton;
		}
	}

	/**
	 * Builds a radio-button row for each question. getViewTypeCount returns count + 1 and
	 * getItemViewType returns the position, so every position has its own view type and the
	 * ListView only recycles a row into the same position; this keeps the buttons built for one
	 * question from showing up under another. For example, 5 questions give 6 types, of which
	 * types 0 to 4 are used. ListView reads the type count when the adapter is set, so the
	 * question list must not grow afterwards.
	 */
	public class QuestionAdapter extends ArrayAdapter<QuizNode> {
		@Override
		public int getViewTypeCount() {
			return getCount() + 1;
		}

		@Override
		public int getItemViewType(int pos) {
			return pos;
		}

		public LayoutInflater inflater;
		/**
		 * Both fields are overwritten by each getView call that builds a row, so they only
		 * describe the last row built.
		 */
		public RadioButton[] radioButtons;
		public int i;
		public QuestionAdapter(Context context, ArrayList<QuizNode> items) {

			super(context, R.layout.quiz_page, items);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			QuestionHolder holder;
			if (convertView == null) {

				// The row is inflated with no parent, so the root layout parameters from quiz_page
				// are not applied.
				convertView = inflater.inflate(R.layout.quiz_page,null);

				holder = new QuestionHolder();
				holder.optionGroup=(RadioGroup) convertView.findViewById(R.id.mRadioGroup);
				holder.questionView=(TextView) convertView.findViewById(R.id.question);
				holder.numberView=(TextView) convertView.findViewById(R.id.chap_number);
				// Buttons are created only the first time a row is built; because each position
				// has its own view type, a reused row already holds the right buttons.
				radioButtons = new RadioButton[questions.get(position).options.size()];
				for(i=0;i<questions.get(position).options.size();i++){
					radioButtons[i]=new RadioButton(QuizActivity.this);
					radioButtons[i].setText(questions.get(position).options.get(i).optionText);
					// The button id is the option index, so the click handler's v.getId() picks
					// the matching option; for example, the third button has id 2 and records
					// options.get(2).optionNumber, which is 3. Ids 0 to n-1 are unique within one
					// group, which RadioGroup relies on to keep one button checked.
					radioButtons[i].setId(i);
					radioButtons[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {



								// Answers are kept in lists in the order questions are first
								// answered; answering a question again replaces its own entry.
								if(questionCodes.contains(String.valueOf(questions.get(position).questionId))){
									selectedAnswers.set(questionCodes.indexOf(String.valueOf(questions.get(position).questionId)), String.valueOf(questions.get(position).options.get(v.getId()).optionNumber));
								}else{
									selectedAnswers.add(String.valueOf(questions.get(position).options.get(v.getId()).optionNumber));
									questionCodes.add(String.valueOf(questions.get(position).questionId));
								}

						}
					});
					holder.optionGroup.addView(radioButtons[i]);


				}

				holder.questionView.setText(questions.get(position).questionText);
				// Shows the 1-based question number followed by a dot, for example "2.".
				holder.numberView.setText(""+questions.get(position).number+".");
				convertView.setTag(holder);
			} else {
				holder = (QuestionHolder) convertView.getTag();
			}

			holder.optionGroup.setTag(position);
			holder.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					RadioButton checked =(RadioButton) group.findViewById(checkedId);
					int checkedRadioButtonId = group.getCheckedRadioButtonId();
					RadioButton actualCheck =(RadioButton) group.findViewById(checkedRadioButtonId);
					int tag = (int)group.getTag();

					String any=questions.get(tag).questionText;
				}
			});

			// The submit and back listeners are attached again each time any row is bound,
			// replacing the earlier ones with the same behaviour.
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						submitAnswers();
					}catch (Exception e){
						e.printStackTrace();
					}
					 
				}
			});
			// This back button only closes the activity; unlike the toolbar arrow and
			// onBackPressed, it leaves the section status and the server unchanged.
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					finish();
				}
			});


			return convertView;
		}
		/**
		 * codes and quesCodes are built from selected, but the extras sent use selectedAnswers and
		 * questionCodes instead.
		 */
		public final void submitAnswers(){
			ArrayList<String> codes=new ArrayList<String>();
			ArrayList<String> quesCodes=new ArrayList<String>();
			for(int i=0;i<questions.size();i++){
				for(int j=0;j<questions.get(i).options.size();j++){
					if(questions.get(i).options.get(j).selected==true){
						codes.add(String.valueOf(questions.get(i).options.get(j).optionNumber));
						quesCodes.add(String.valueOf(questions.get(i).questionId));
					}
				}
			}

			// Both strings end with a trailing comma. For example, questionCodes ["12","15"] and
			// selectedAnswers ["3","1"] give ques_code "12,15," and ans_code "3,1,".
			StringBuffer questionCodeText=new StringBuffer();
			StringBuffer answerCodeText=new StringBuffer();

			for(int i=0;i<questionCodes.size();i++){
				questionCodeText.append(questionCodes.get(i)+",");
			}
			for(int i=0;i<selectedAnswers.size();i++){

				answerCodeText.append(selectedAnswers.get(i)+",");
			}
			// With no answer recorded, an error message is shown and the activity stays open.
			if (answerCodeText.length() == 0) {
				MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.err_pls_attend_quiz));
			}else{

				Intent intent=new Intent(QuizActivity.this,QuizResultsActivity.class);
				intent.putExtra("ans_code",answerCodeText.toString());
				intent.putExtra("ques_code",questionCodeText.toString());
				intent.putExtra("course_id",courseId);
				intent.putExtra("lecture_id",lectureId);
				// The section id is forwarded from this activity's own extras.
				intent.putExtra("section_id",getIntent().getExtras().getString("section_id"));
				intent.putExtra("pos",position);
				intent.putExtra("total_question",questions.size());
				// Each answered question appears once in selectedAnswers, so this is the number of
				// questions left unanswered.
				int skippedCount=questions.size()-selectedAnswers.size();
				intent.putExtra("skipped_count",skippedCount);
				startActivity(intent);
				overridePendingTransition(R.anim.enter, R.anim.exit);
				// finish only schedules the close, so the status update below still runs; it marks
				// the item "Restart", which updateStatus sends as "1".
				finish();
				try {
					CourseSectionFragment.items.get(position).status = "Restart";
					CourseSectionFragment.adapter.notifyDataSetChanged();

					updateStatus(courseId, "Restart", lectureId);
				}catch (Exception e){
					
				}
 
			}
		}

		public class QuestionHolder {

			public ArrayList<String> ser_no = new ArrayList<String>();
			public RadioGroup optionGroup;
			public TextView questionView,numberView;

 
		}
	}

	/**
	 * Below API 23, permissions are granted at install, so the check passes. Otherwise, if the
	 * permission is missing, it is requested with request code 1 and false is returned; the answer
	 * arrives in onRequestPermissionsResult.
	 */
	public boolean checkStoragePermission(){

		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
			return true;
		}
		if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

			return true;

		} else {

			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			return false;
		}
	}
	/**
	 * Queues the file for the public Downloads folder as Notes.csv, with a notification that stays
	 * visible and is shown again when the download completes. The id is saved with commit, which
	 * writes synchronously, so onResume can see it. A background thread then polls the download.
	 */
	public final void startDownload(String url) {
		downloadRequest = new DownloadManager.Request(Uri.parse(url));
		downloadRequest.setDescription(getResources().getString(R.string.msg_donloading));
		downloadRequest.setTitle("2131558449");
		downloadRequest.allowScanningByMediaScanner();
		downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"Notes.csv");
		downloadId = downloadManager.enqueue(downloadRequest);
		prefsEditor.putLong("downloadId", downloadId);
		prefsEditor.commit();

		// Poll the download status in the background until it completes
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean downloading = true;

				// The loop ends on STATUS_SUCCESSFUL or STATUS_FAILED, or when the download has been
				// removed.
				while (downloading) {
					DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(downloadId);

					Cursor cursor = downloadManager.query(q);
					// An empty cursor means DownloadManager has no row for this id, so the cursor
					// is closed and polling stops.
					if (!cursor.moveToFirst()) {
						cursor.close();
						break;
					}
					int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
						downloading = false;
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					// Every loop pass opens a new cursor, so each one is closed before the next
					// query.
					cursor.close();
				}
			}
		});
		thread.start();
	}

	/**
	 * Runs from onResume and from the completion receiver, using the id stored in preferences, or
	 * 0 if none is stored. If no row matches, nothing happens. A paused, pending or running
	 * download is polled on a background thread; a successful one needs no action; a failed one is
	 * removed.
	 */
	public final void checkDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong("downloadId", 0));
		Cursor c = downloadManager.query(query);

		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));


			switch (status) {
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					// Poll the download status in the background until it completes
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							boolean downloading = true;

							while (downloading) {
								final DownloadManager.Query q = new DownloadManager.Query();
								q.setFilterById(prefs.getLong("downloadId",0));

								Cursor cursor = downloadManager.query(q);
								// This loop stops when the download row is gone, for example after
								// a remove.
								if (!cursor.moveToFirst()) {
									cursor.close();
									break;
								}
								int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
								int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

								// This status is a separate local variable inside the thread, not
								// the one tested by the switch.
								int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
								if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
									downloading = false;
								}

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
								cursor.close();
							}
						}
					});
					thread.start();
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
	 						break;
				case DownloadManager.STATUS_FAILED:
					// Removes the failed download from DownloadManager and drops the stored id, so
					// later onResume calls stop checking it.
					downloadManager.remove(prefs.getLong("downloadId", 0));
					prefs.edit().remove("downloadId").commit();
					break;
			}
		}
	}

	/**
	 * Builds a full-screen dialog for posting a discussion on this lecture. The lecture spinner is
	 * hidden because the lecture is already known. Touching the container hides the keyboard and
	 * returns false, so the touch still reaches the views.
	 */
	public void showAddDiscussionDialog(){
 		final Dialog discussionDialog=new Dialog(this,R.style.DialogSlideAnim);
		discussionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discussionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		discussionDialog.setContentView(R.layout.add_discussion);
		final EditText title=(EditText)discussionDialog.findViewById(R.id.dis_title);
		final EditText content=(EditText)discussionDialog.findViewById(R.id.dis_content);
		ImageButton backBtn=(ImageButton)discussionDialog.findViewById(R.id.back_btn);
		actionBarLayout = (RelativeLayout) discussionDialog.findViewById(R.id.action_bar_layout);
		actionBarLayout.setBackgroundColor(ApiConfig.primaryColor);
		Button postBtn=(Button)discussionDialog.findViewById(R.id.post_btn);
		RelativeLayout spinnerLayout=(RelativeLayout)discussionDialog.findViewById(R.id.spinner_layout);
 		Spinner spinner=(Spinner)discussionDialog.findViewById(R.id.lectures);

		spinnerLayout.setVisibility(View.GONE);
		RelativeLayout mainContainer=(RelativeLayout)discussionDialog.findViewById(R.id.container_toolbar);
		mainContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				discussionDialog.dismiss();
			}
		});
		postBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both title and content must be non-empty, otherwise an error message is shown
				// and nothing is sent.
				if(title.getText().toString().length()==0 || content.getText().toString().length()==0){
					MiscUtils.showMessage(toolbarContainer,getResources().getString(R.string.err_pls_enter_all));
				}else{
					addDiscussion(getIntent().getExtras().getString("course_id"),title.getText().toString(),content.getText().toString(),lectureId);
					// The dialog closes right after the request is queued; addDiscussion reports
					// the outcome on the activity's toolbar container.
					discussionDialog.dismiss();

				}
			}
		});

		discussionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		discussionDialog.show();
	}

}
