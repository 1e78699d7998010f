/*
 * Turns the category reply for an AskQuestionFragment into list rows. On a "true" status it hides
 * the fragment's progress view, appends one QuestionCategory per entry of "result" to the
 * fragment's categories list, then binds a new adapter over that list to the fragment's list view.
 */
package app.askquestion;

import app.course.model.QuestionCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.annotation.TargetApi;
import android.view.View;

import com.android.volley.Response;

public class CategoryListener implements Response.Listener{
    public final AskQuestionFragment fragment;
@TargetApi(23)
@Override
public void onResponse(Object responseObject) {
    final  String response = (String)responseObject;
    try {

        JSONObject mainObject = new JSONObject(response);

        String status = mainObject.getString("status");
        // Status is compared as text, ignoring case; any other value leaves the progress view
        // showing and the list untouched.
        if (status.equalsIgnoreCase("true")) {

            fragment.dialogProgress.setVisibility(View.GONE);
            JSONArray cat_array = mainObject.getJSONArray("result");


            for (int i = 0; i < cat_array.length(); i++) {
                // The id arrives as a string; a non-numeric one throws NumberFormatException,
                // which the JSONException handler below does not catch.
                int cat_id = Integer.parseInt(cat_array.getJSONObject(i).getString("id"));
                String name = cat_array.getJSONObject(i).getString("name");
                String slug = cat_array.getJSONObject(i).getString("slug");

                QuestionCategory category = new QuestionCategory(cat_id, name, slug);
                fragment.categories.add(category);

            }
            // A new adapter is built on every successful reply, over the fresh list that
            // showCategories starts.
            fragment.categoryAdapter = fragment.new CategoryAdapter(fragment.getActivity(), fragment.categories);
            fragment.listView.setAdapter(fragment.categoryAdapter);
        }

    }catch (JSONException e) {
        e.printStackTrace();
    }
    }

    public CategoryListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
}
