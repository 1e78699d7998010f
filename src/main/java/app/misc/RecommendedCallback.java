/*
 * Receives the recommended-courses response for one RecommendedViewHolder and updates that
 * holder's views. onComplete toggles the progress bar and the empty message. onSuccess parses the
 * JSON result into courses and passes them to the holder's adapter. Errors are ignored.
 */
package app.misc;

import android.view.View;

import app.api.request.ApiCallback;
import app.course.model.RecommendedCourse;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendedCallback implements ApiCallback{

    public final RecommendedViewHolder owner;

    public RecommendedCallback(RecommendedViewHolder recommendedViewHolder) {
        this.owner = recommendedViewHolder;
    }

    @Override
    public void onComplete(String type, boolean loading) {

        if (owner.progressBar != null)
            owner.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The empty message shows only after loading has finished and the holder's items list,
        // which backs the adapter, is still empty.
        boolean noData = !loading && owner.items.isEmpty();
        if (owner.emptyView != null)
            owner.emptyView.setVisibility(noData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(String type, String data) {
        try {
            JSONObject jsonResponse = new JSONObject(data);
            // If status is false or missing, the adapter is left unchanged; a parse failure is
            // only printed.
            if (jsonResponse.optBoolean("status")) {
                final ArrayList<RecommendedCourse> list = RecommendedCourse.fromJsonArray(jsonResponse
                        .getJSONArray("result"));
                owner.adapter.updateItems(list, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String type, Exception error) {

    }
}
