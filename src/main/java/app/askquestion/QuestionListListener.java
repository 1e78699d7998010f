package app.askquestion;

import android.view.View;

import com.fenleto.KB.ques_and_ans.QuestionDetailPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.course.model.ProgressRecord;
import d.a.b.p.b_2;

/**
 * Applies the saved question from the server to the shared question lists and refreshes their
 * adapters.
 */
public class QuestionListListener implements b_2 {
    public final AskQuestionFragment fragment;


    @Override
    public void a(Object responseObj) {
        String response = (String)responseObj;
        // The progress view is hidden before parsing, so it goes away even when the response is
        // malformed.
        fragment.mainProgress.setVisibility(View.GONE);

        b.w.y.a(fragment.rootScroll,true);
        String logMessage = "resp--->" + response;
        try {
            JSONObject jobject = new  JSONObject(response);
            if(jobject.getBoolean("status"))
            {
                JSONArray jsonArray = jobject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    int  question_id = jsonArray.getJSONObject(i).getInt("question_id");
                    int user_id = jsonArray.getJSONObject(i).getInt("user_id");
                    String user_image = jsonArray.getJSONObject(i).getString("user_image");
                    String user_name = jsonArray.getJSONObject(i).getString("user_name");
                    String question_title = jsonArray.getJSONObject(i).getString("question_title");
                    String  question_description = jsonArray.getJSONObject(i).getString("question_description");
                    String  category = jsonArray.getJSONObject(i).getString("category");
                    String  sub_category = jsonArray.getJSONObject(i).getString("sub_category");
                    int answer_count = jsonArray.getJSONObject(i).getInt("answer_count");
                    String created_date = jsonArray.getJSONObject(i).getString("created_date");

                    ProgressRecord question = new ProgressRecord(question_id,user_id,user_image,user_name,question_title,question_description,
                            category,sub_category,answer_count,created_date);

                    // In edit mode each result replaces the entry at the fragment's position;
                    // otherwise it is inserted first in both the question list and the search
                    // results.
                    if(fragment.mode.equalsIgnoreCase("edit"))
                    {
                        // The position must be valid in the question list, or remove throws
                        // IndexOutOfBoundsException.
                        QuestionsListFragment.questions.remove(fragment.position);
                        QuestionsListFragment.questions.add(fragment.position,question);
                    }
                    else {
                        // Inserting at 0 puts the newest question at the top; with several results
                        // the last one ends up first.
                        QuestionsListFragment.questions.add(0, question);
                        SearchResultsFragment.results.add(0, question);
                    }
                }
                // The adapters are told of the change only after every result has been applied.
                fragment.g().h().c();
                QuestionsListFragment.adapter.a_5.a();
                SearchResultsFragment.resultsAdapter.a_5.a();


                // After an edit, the detail page is reset and the upload listener is told, which
                // needs the static listeners to hold these exact types or the casts fail.
                if(fragment.mode.equalsIgnoreCase("edit"))
                {
                    final QuestionDetailPage.FileSelectListener fileSelectListener = (QuestionDetailPage.FileSelectListener) AskQuestionFragment.fileSelectListener;
                    fileSelectListener.detailPage.b(false);
                    fileSelectListener.detailPage.c(0);

                    ((QuestionEditedCallback) AskQuestionFragment.uploadListener).onQuestionEdited();
                }
            }

        }
        catch (JSONException e) {
            // log the error in the console to inform the developer.
            e.printStackTrace();
        }
    }

    /**
     *
     * Instantiates a new QuestionListListener.
     *
     * @param fragment the instance of the fragment that this class interacts with.
     */
    public QuestionListListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
}
