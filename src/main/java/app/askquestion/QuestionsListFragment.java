/*
 * Shows questions fetched with the stored user_id added to the request, loaded page by page with
 * the search text. onCreateView builds the views, attaches the search, touch, refresh and paging
 * listeners, and requests the first page. fetchQuestions sends a GET through its own Volley queue
 * and hands the body to loadQuestions, which appends parsed questions to the static list and
 * notifies the static adapter. progressBar stays visible from each request until its answer, and
 * the paging listener reads that as the loading flag. The add button opens AskQuestionFragment
 * over the activity's container.
 */
package app.askquestion;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenleto.KB.App;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.kbacademy.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import d.d.a.questions.adapters.QuestionsAdapter;
import app.course.model.Question;
import app.misc.ApiConfig;
import app.misc.MiscUtils;

public class QuestionsListFragment extends Fragment implements View.OnClickListener {

	public MaterialProgressBar progressBar;
	public View rootView;

	public SearchView searchView;
	public RecyclerView questionsList;
  public FloatingActionButton addButton;
	public SharedPreferences preferences;
	/**
	 * Static so the refresh handler can clear the list and redraw it; onCreateView replaces both
	 * each time a view is built.
	 */
	public static QuestionsAdapter adapter;
	public static ArrayList<Question> questions;
	
	public SwipeRefreshLayout swipeRefresh;
	
	public int page = 0;
	public String searchText = "";

	/**
	 * Static and assigned in onCreateView; loadQuestions writes to it whenever a response arrives.
	 */
	public static TextView emptyText;
	
	/**
	 * Parses one response body of the form {status, result: {result: [...]}}. With a true status,
	 * an empty array on page 0 shows the empty text; otherwise each element becomes a Question
	 * appended to questions. A false status changes nothing, and malformed JSON or a missing field
	 * is only printed.
	 */
	public void loadQuestions(String response, final int pageNo) {
		final JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			
			if (jsonObject.getBoolean("status")) {
				
				JSONArray resultArray = jsonObject.getJSONObject("result").getJSONArray("result");
				
				// An empty later page leaves the shown rows as they are and hides the empty text.
				if(pageNo == 0 && resultArray.length() == 0) {
					
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("No Questions found");
				
				} else {
					
					emptyText.setVisibility(View.GONE);
					
					for (int i = 0; i < resultArray.length(); i++) {
						
						int question_id = resultArray.getJSONObject(i).getInt("question_id");
						int user_id = resultArray.getJSONObject(i).getInt("user_id");
						String user_image = resultArray.getJSONObject(i).getString("user_image");
						String user_name = resultArray.getJSONObject(i).getString("user_name");
						String question_title = resultArray.getJSONObject(i).getString("question_title");
						String question_description = resultArray.getJSONObject(i).getString("question_description");
						String category = resultArray.getJSONObject(i).getString("category");
						String sub_category = resultArray.getJSONObject(i).getString("sub_category");
						int answer_count = resultArray.getJSONObject(i).getInt("answer_count");
						String created_date = resultArray.getJSONObject(i).getString("created_date");
						
						Question question = new Question(question_id, 
				  				user_id,
				  				user_image,
				  				user_name,
				  				question_title,
				  				question_description,
				  				category,
				  				sub_category,
				  				answer_count,
				  				created_date);
						questions.add(question);
	
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads page pageNo for the stored user_id and searchText. Each call builds a new request
	 * queue.
	 */
	public void fetchQuestions(final int pageNo) {

    progressBar.setVisibility(View.VISIBLE);

		com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());

		// Search text is encoded so it cannot add query parameters
		String query;
		try {
			query = URLEncoder.encode(searchText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			query = searchText;
		}
		
		// For example, page 1, user_id 42 and the text 'a b' give
		// questionsUrl?page_no=1&user_id=42&search_text=a+b. With no stored id, user_id is sent
		// empty.
		String url = ApiConfig.questionsUrl 
  			+ "?page_no=" + pageNo
  			+ "&user_id=" + preferences.getString("user_id", "")
        + "&search_text=" + query;
  	com.android.volley.Request strReq = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, 
  	url, 
		      new com.android.volley.Response.Listener() {
						@Override
			      public void onResponse(Object response) {
			    	  
			          String resp = (String) response;
			          
								// The error callback hides them too.
								swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Runs after the spinner is hidden, so the paging listener can request again even
                // if parsing fails.
                loadQuestions(resp, pageNo);
			          
			      }
			  }, new com.android.volley.Response.ErrorListener() {
				
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
					swipeRefresh.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
					// A failure shows the pls_try string as a message anchored on the refresh
					// layout.
					MiscUtils.showMessage(swipeRefresh, getResources().getString(R.string.pls_try));
			}
	});
	
	queue.add(strReq);
	
  	// One attempt with a 10 second timeout: retry rethrows the error, so Volley delivers it to the
  	// error listener instead of trying again.
  	strReq.setRetryPolicy(new com.android.volley.RetryPolicy() {
	    @Override
	    public int getCurrentTimeout() {
	        return 10000;
	    }

	    @Override
	    public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
	        throw error;
	    }

	    @Override
	    public int getCurrentRetryCount() {
	        return 0;
	    }
	});
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row from the static list each time the fragment resumes.
		adapter.notifyDataSetChanged();
	}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.add_question:
            // Create new fragment and transaction
            Fragment newFragment = new AskQuestionFragment();

            // The new fragment is added over container_body, not swapped in, and pushed on the
            // back stack so Back removes it. The enter and exit animations apply only to this add,
            // and 0 means none on pop.
            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            // Add the new fragment to the container view
            // and put the transaction on the back stack
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, 0, 0);
            transaction.add(R.id.container_body, newFragment, "AddQuestion");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            
            // commit is scheduled rather than run at once, so these arguments are set before the
            // fragment is attached; it receives the option 'Add'.
            Bundle bundle = new Bundle();
            bundle.putString("option", "Add");
            bundle.putString("id", "id");
            newFragment.setArguments(bundle);
            break;
        default:
            break;
    }
}

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.questions_list, container, false);
    // Read here because fetchQuestions puts the stored user_id into every request.
    preferences = App.getSession().getPreferences();

    // A new list for each view build; the adapter below is created on it.
    questions = new ArrayList<Question>();
    
  	getActivity().getWindow().setSoftInputMode(
  		      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    progressBar = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
    // A tint list from API 21, and on older versions a SRC_IN filter on the drawable when one
    // exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
    } else {
      if (progressBar.getIndeterminateDrawable() != null) {
        progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,
            PorterDuff.Mode.SRC_IN);
      }
    }

    swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

    swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary
    );

    questionsList = (RecyclerView) rootView.findViewById(R.id.questions_list);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    questionsList.setLayoutManager(layoutManager);

    adapter = new QuestionsAdapter(getActivity(), questions);
    questionsList.setAdapter(adapter);

    addButton = (FloatingActionButton) rootView.findViewById(R.id.add_question);

    addButton.setOnClickListener(this);

    searchView = (SearchView) rootView.findViewById(R.id.search_txtview);
    searchView.setIconified(false);
    searchView.setSubmitButtonEnabled(true);
    searchView.setOnCloseListener(new SearchCloseListener(this));

    // Found before the first fetch below, since loadQuestions writes to it when the response
    // arrives.
    emptyText = (TextView) rootView.findViewById(R.id.empty_text);

    searchView.clearFocus();
    questionsList.setOnTouchListener(new HideKeyboardOnTouchListener(this));

    addButton.setColorNormal(ApiConfig.highlightColor);
    addButton.setColorPressed(ApiConfig.highlightColor);

    searchView.setOnQueryTextListener(new SearchQueryListener(this));

    swipeRefresh.setOnRefreshListener(new QuestionsRefreshHandler(this));

    // Starts the first load. The spinner it shows keeps the paging listener, attached below, idle
    // until that answer arrives.
    fetchQuestions(page);

    questionsList.addOnScrollListener(new QuestionsPagingScrollListener(this, layoutManager));

    addButton.setOnClickListener(this);

    getActivity().getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    return rootView;
}
}
