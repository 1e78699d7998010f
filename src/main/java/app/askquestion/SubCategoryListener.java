/*
 * Turns the server's sub-category reply into QuestionCategory entries in the fragment's categories
 * list. Those entries are shown through a SubCategoryAdapter in the picker dialog's list view.
 * When the reply has none, the dialog is closed and a message is shown instead. The
 * dialogProgress, categories, subCategoryDialog, listView and subCategoryAdapter fields of the
 * fragment are shared state.
 */
package app.askquestion;

import android.view.View;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.course.model.QuestionCategory;
import app.misc.MiscUtils;
import com.android.volley.Response;

public class SubCategoryListener implements Response.Listener {
    public final AskQuestionFragment fragment;

    @Override
    public void onResponse(Object responseObj) {
        String response = (String)responseObj;
        try{
            fragment.dialogProgress.setVisibility(View.GONE);
            // Each reply replaces the fragment's categories with a new list, so entries from an
            // earlier reply are dropped.
            fragment.categories = new ArrayList<QuestionCategory>();
            fragment.categories.clear();
            JSONObject jso = new JSONObject(response);
            // When status is false, only the progress bar is hidden and categories stays empty;
            // the dialog stays open.
            if(jso.getBoolean("status"))
            {
                JSONArray jsonArray = jso.getJSONArray("result");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // Ids arrive as JSON strings and are parsed to ints, so "12" becomes 12.
                    int sub_cat_id = Integer.parseInt(jsonArray.getJSONObject(i).getString("sub_cat_id"));
                    String sub_name = jsonArray.getJSONObject(i).getString("sub_name");
                    String sub_slug = jsonArray.getJSONObject(i).getString("sub_slug");
                    int cat_id = Integer.parseInt(jsonArray.getJSONObject(i).getString("cat_id"));

                    fragment.categories.add(new QuestionCategory(cat_id,sub_name,sub_slug,sub_cat_id));
                }

                // An empty result array closes the dialog and reports the message on scrollView.
                if(fragment.categories.size()==0)
                {
                    fragment.subCategoryDialog.dismiss();
                    MiscUtils.showMessage(fragment.scrollView,  App.getInstance().getResources().getString(R.string.no_sub_category));
                }
                else {
                    // SubCategoryAdapter is an inner class of the fragment, so it is built through
                    // the fragment instance.
                    fragment.subCategoryAdapter = fragment.new SubCategoryAdapter(fragment.getActivity(), fragment.categories);
                    fragment.listView.setAdapter(fragment.subCategoryAdapter);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     *
     * Instantiates a new SubCategoryListener.
     *
     * @param fragment the instance of the fragment that this class interacts with.
     */
    public SubCategoryListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
}
