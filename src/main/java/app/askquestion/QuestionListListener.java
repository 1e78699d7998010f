package app.askquestion;

import android.view.View;

import com.fenleto.KB.ques_and_ans.QuestionDetailPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.course.model.Question;
import app.misc.MiscUtils;
import com.android.volley.Response;

/**
 * Applies the saved question from the server to the shared question lists and refreshes their
 * adapters.
 */
public class QuestionListListener implements Response.Listener {
    public final AskQuestionFragment fragment;


    @Override
    public void onResponse(Object responseObj) {
        String response = (String)responseObj;
        // The progress view is hidden before parsing, so it goes away even when the response is
        // malformed.
        fragment.mainProgress.setVisibility(View.GONE);

        MiscUtils.setEnabled(fragment.rootScroll,true);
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

                    Question question = new Question(question_id,user_id,user_image,user_name,question_title,question_description,
                            category,sub_category,answer_count,created_date);

                    // In edit mode each result replaces the entry at the fragment's position;
                    // otherwise it is inserted first in both the user's question list and the
                    // all questions list.
                    if(fragment.mode.equalsIgnoreCase("edit"))
                    {
                        // The position indexes the list the detail page was opened from.
                        ArrayList<Question> list = ((QuestionDetailPage) fragment.getActivity()).listAdapter().questions;
                        list.remove(fragment.position);
                        list.add(fragment.position,question);
                    }
                    else {
                        // Inserting at 0 puts the newest question at the top; with several results
                        // the last one ends up first.
                        QuestionsListFragment.questions.add(0, question);
                        AllQuestionsFragment.results.add(0, question);
                    }
                }
                // The adapters are told of the change only after every result has been applied.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                QuestionsListFragment.adapter.notifyDataSetChanged();
                AllQuestionsFragment.resultsAdapter.notifyDataSetChanged();


                // After an edit, the detail page is reset and the upload listener is told.
                if(fragment.mode.equalsIgnoreCase("edit"))
                {
                    final QuestionDetailPage.FileSelectListener fileSelectListener = (QuestionDetailPage.FileSelectListener) AskQuestionFragment.fileSelectListener;
                    fileSelectListener.detailPage.loadQuestion(false);
                    fileSelectListener.detailPage.loadAnswers(0);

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
