/*
 * Shows the list of all questions, filled page by page from the questions endpoint using the
 * current search text. onCreateView finds the views and attaches the close, query, refresh, paging
 * and touch listeners, each holding a reference back to this fragment. It also registers a reload
 * listener on AskQuestionFragment and fetches page 0 when online. The query, refresh and reload
 * listeners empty the static results list and call fetchPage with 0; fetchPage appends parsed
 * Question rows to that list and notifies the static adapter. The spinners' visibility doubles as
 * the in-flight flag that the paging listener checks before it asks for another page.
 */
package app.askquestion;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import app.misc.NetworkReceiver;

/**
 * All questions tab: lists questions from the questions endpoint filtered by search text, with
 * paging and pull-to-refresh.
 */
public class AllQuestionsFragment extends Fragment {

  /**
   * Static so the listener classes can clear this list and redraw its adapter without a fragment
   * reference. onCreateView replaces both each time a view is built, so they point at the most
   * recently built view's list and adapter.
   */
  public static QuestionsAdapter resultsAdapter;
  public static ArrayList<Question> results;

  public View rootView;
  public CoordinatorLayout rootLayout;

  public MaterialProgressBar progressBar;
  public MaterialProgressBar bottomProgressBar;
  public MaterialProgressBar topProgressBar;

  public SearchView searchView;
  public RecyclerView recyclerView;
  public SwipeRefreshLayout swipeRefresh;
  public FloatingActionButton addButton;

  public TextView emptyText;

  /**
   * Index of the last requested page. 0 is the first page; the paging listener raises it by one
   * before each further fetch, and the query and refresh listeners reset it to 0.
   */
  public int page = 0;
  /**
   * Filter sent with every fetchPage call; when empty, search_text is sent with no value.
   */
  public String searchText = "";

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.questions_list, container, false);
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // A fresh list and page 0 each time the view is rebuilt, so rows from an earlier view are not
    // carried over.
    results = new ArrayList<Question>();
    page = 0;
    recyclerView = (RecyclerView) rootView.findViewById(R.id.questions_list);
    swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

    rootLayout = (CoordinatorLayout) rootView.findViewById(R.id.all_ques_root);

    swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary
        );

    progressBar = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);

    getActivity().getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // From API 21 the indeterminate spinner is tinted through a tint list; older versions get a
    // SRC_IN color filter on the drawable, skipped when the bar has no indeterminate drawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
    } else {
      if (progressBar.getIndeterminateDrawable() != null) {
        progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,
            PorterDuff.Mode.SRC_IN);
      }
    }

    // Touching the list hides the soft keyboard; that listener returns false, so scrolls and taps
    // still reach the list.
    recyclerView.setOnTouchListener(new KeyboardHideTouchListener(this));

    bottomProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.bottom_progress);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      bottomProgressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
    } else {
      if (bottomProgressBar.getIndeterminateDrawable() != null) {
        bottomProgressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,
            PorterDuff.Mode.SRC_IN);
      }
    }

    emptyText = (TextView) rootView.findViewById(R.id.empty_text);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    addButton = (FloatingActionButton) rootView.findViewById(R.id.add_question);
    addButton.setVisibility(View.GONE);

    // page was set to 0 above, so the first branch always runs here: the full spinner is on and
    // the bottom one is off.
    if (page == 0) {
        progressBar.setVisibility(View.VISIBLE);
        bottomProgressBar.setVisibility(View.GONE);
    } else {
        progressBar.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.VISIBLE);
    }

    // Uses the same id as progressBar, so both fields name one view. fetchPage shows it for every
    // request and the response hides it, which the paging listener reads as a page in flight.
    topProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      topProgressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
    } else {
      if (topProgressBar.getIndeterminateDrawable() != null) {
        topProgressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor,
            PorterDuff.Mode.SRC_IN);
      }
    }

    // The adapter is built on the list that fetchPage appends to and the listeners clear; each
    // such change is followed by notifyDataSetChanged.
    resultsAdapter = new QuestionsAdapter(getActivity(), results);
    recyclerView.setAdapter(resultsAdapter);

    searchView = (SearchView) rootView.findViewById(R.id.search_txtview);
    // Expands the search field at once instead of showing only its icon; the clearFocus call below
    // keeps it from taking focus and raising the keyboard.
    searchView.setIconified(false);
    searchView.setSubmitButtonEnabled(true);

    searchView.clearFocus();

    addButton.setColorNormal(ApiConfig.highlightColor);
    addButton.setColorPressed(ApiConfig.highlightColor);

    InputMethodManager imm = (InputMethodManager) App.getInstance()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(
        searchView.getWindowToken(),
        0);

    // Each listener keeps this fragment and reads its fields, its static list and fetchPage when
    // it fires.
    searchView.setOnCloseListener(new AllQuestionsCloseListener(this));
    searchView.setOnQueryTextListener(new AllQuestionsQueryListener(this));

    swipeRefresh.setOnRefreshListener(new AllQuestionsRefreshListener(this));

    recyclerView.addOnScrollListener(new AllQuestionsPagingScrollListener(this, layoutManager));

    // Its onUploadSuccess clears the results and fetches page 0. A later onCreateView replaces it
    // with a listener bound to the newly built fragment.
    AskQuestionFragment.uploadListener = new QuestionsReloadListener(this);

    // When offline, only a message is shown, and the list stays empty until a search or refresh
    // fetches again.
    if (NetworkReceiver.isOnline()) {
      fetchPage(page);
    } else {
      MiscUtils.showMessage(rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
    }

    return rootView;
  }

  /**
   * Requests one page and, on success, appends its questions to results. pageNo picks the spinner:
   * 0 uses the full one, later pages use the bottom one.
   */
  public void fetchPage(final int pageNo) {

    // It is shown for every request and hidden by both callbacks, which keeps the paging listener
    // from sending a second request for the same page.
    topProgressBar.setVisibility(View.VISIBLE);

    if (pageNo == 0) {
      progressBar.setVisibility(View.VISIBLE);
      bottomProgressBar.setVisibility(View.GONE);
    } else {
      progressBar.setVisibility(View.GONE);
      bottomProgressBar.setVisibility(View.VISIBLE);
    }

    // Search text is encoded so it cannot add query parameters
    String query;
    // Every Java platform must support UTF-8, so the raw-text fallback is not expected to run.
    // Spaces become '+' and '&' becomes %26, so 'java & sql' encodes to java+%26+sql.
    try {
      query = URLEncoder.encode(searchText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      query = searchText;
    }

    // For example, page 2 with the text 'java & sql' requests
    // questionsUrl?page_no=2&search_text=java+%26+sql.
    String url = ApiConfig.questionsUrl
        + "?page_no=" + pageNo
        + "&search_text=" + query;

    StringRequest strReq = new StringRequest(Request.Method.GET,
        url,
        new Response.Listener() {

          @Override
          public void onResponse(Object response) {

            String resp = (String) response;
            Log.d(" ", resp);

            // Stops the refresh spinner and hides the top bar before parsing, so these two are
            // cleared even if parsing fails.
            swipeRefresh.setRefreshing(false);
            topProgressBar.setVisibility(View.GONE);

            try {
              final JSONObject jsonObject = new JSONObject(resp);

              // A false status goes to the else branch, which hides the bottom bar too.
              if (jsonObject.getBoolean("status")) {

                progressBar.setVisibility(View.GONE);
                bottomProgressBar.setVisibility(View.GONE);

                // Rows sit in a nested array, {status, result: {result: [...]}}. Each element
                // needs every field read below, or getInt/getString throws JSONException.
                JSONArray resultArray = jsonObject.getJSONObject("result").getJSONArray("result");

                // Only an empty first page means there are no questions. An empty later page means
                // the end was reached: the rows already shown stay and the empty text is hidden.
                if (pageNo == 0 && resultArray.length() == 0) {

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

                    // Appended after the rows of earlier pages; only the query, refresh and reload
                    // listeners empty the list.
                    results.add(question);
                  }
                  resultsAdapter.notifyDataSetChanged();
                }

              } else {
                bottomProgressBar.setVisibility(View.GONE);
                // On a false status the empty text shows only for page 0; on later pages the rows
                // already loaded stay in view.
                if (pageNo == 0) {
                  emptyText.setVisibility(View.VISIBLE);
                } else {
                  emptyText.setVisibility(View.GONE);
                }
                emptyText.setText("No Questions found");
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          // A network or server error clears every spinner and the refresh indicator, shows no
          // message and keeps the rows already loaded.
          progressBar.setVisibility(View.GONE);
          topProgressBar.setVisibility(View.GONE);
          bottomProgressBar.setVisibility(View.GONE);
          swipeRefresh.setRefreshing(false);
        }
      });

    App.getInstance().addToRequestQueue(strReq);
  }

}
