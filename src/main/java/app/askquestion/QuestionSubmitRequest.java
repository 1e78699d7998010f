package app.askquestion;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Request that posts the question form, adding the question id only when editing.
 */
public class QuestionSubmitRequest extends StringRequest {
    public final AskQuestionFragment page;


    @Override
    public Map getParams() {
        Map map = new HashMap();
        // A missing user id is sent as an empty string rather than omitted.
        map.put("user_id", page.prefs.getString("user_id", ""));
        map.put("question_title", page.questionEdit.getText().toString());
        map.put("category_id", String.valueOf(page.categoryId));
        // A sub-category id of 0 means none was chosen, and it is sent as an empty string so the
        // key is always present.
        if (page.subCategoryId != 0) {
            map.put("sub_cat_id", String.valueOf(page.subCategoryId));
        }
        else {
            map.put("sub_cat_id", "");
        }
        map.put("description", page.descriptionEdit.getText().toString());
        map.put("file_ids", page.selectedFileIdsCsv);

        // question_id is only added in edit mode, so a new question is posted without it.
        if(page.mode.equalsIgnoreCase("edit")) {
            map.put("question_id", page.questionId);
        }

        return map;
    }


    /**
     * QuestionSubmitRequest is the request that posts the question form
     * fields as its parameters.
     *
     * @param page {@link AskQuestionFragment} object of reference.
     * @param method Pass the request method.
     * @param questionSubmitURL Pass the web address where to reach the
     *                          question posting web service.
     * @param responseListener Pass the response listener object that handles
     *                         the web service's response.
     * @param errorListener Pass the error listener for error results to be caught.
     */
    public QuestionSubmitRequest(AskQuestionFragment page, int method, String questionSubmitURL, Response.Listener responseListener, Response.ErrorListener errorListener) {
        // simply pass all the parameters alongside to the superclass.
        super(method, questionSubmitURL, responseListener, errorListener);

        // store the fragment object of reference.
        this.page = page;
    }
}
