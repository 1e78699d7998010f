/*
 * Turns the CURRICULUM reply into a flat item list for the fragment's ChapterAdapter. Each section
 * adds one heading item, whose index is recorded in headerPositions, followed by one item per
 * lecture numbered with the fragment's running lectureCounter. A new adapter is made for every
 * reply and attached to the list only after all sections are added. An empty result shows the
 * no-curriculum text, and a network error shows a retry message over the toolbar container.
 */
package app.course;

import android.view.View;

import com.kbacademy.android.R;

import app.api.CourseCallback;
import app.ui.adapters.ChapterAdapter;
import app.course.model.LessonItem;
import app.misc.MiscUtils;
import com.android.volley.VolleyError;
import com.fenleto.KB.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumResponseCallback implements CourseCallback {

    public final CurriculumFragment fragment;

    public CurriculumResponseCallback(CurriculumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        MiscUtils.showMessage(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(String responseString) {
        // The new adapter replaces any earlier one on the fragment, even when the reply is then
        // dropped.
        fragment.curriculumAdapter = new ChapterAdapter(fragment.getActivity());
        // The reply is dropped when the fragment is no longer added, because getResources() and the views
        // need a live host.
        if (fragment.isAdded()) {
            try {
                JSONObject jsonResponse = new JSONObject(responseString);
                String status = jsonResponse.getString("status");

                if (status.equalsIgnoreCase("true")) {
                    String result = jsonResponse.getString("result");
                    JSONArray jsonArray = new JSONArray(result);

                    // Visibility is decided from the section count alone, so a section with no
                    // lectures still hides the empty text.
                    if (jsonArray.length() == 0) {
                        fragment.emptyText.setVisibility(View.VISIBLE);
                        fragment.emptyText.setText(fragment.getResources().getString(R.string.no_curriculum));
                    } else {
                        fragment.emptyText.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String sectionName = object.getString("section_name");

                        // section heading row; its position is remembered by the adapter
                        fragment.curriculumAdapter.items.add(new LessonItem("SECTION " + (i + 1) + " : " + sectionName));
                        // The index is taken right after the add, so it is that heading's
                        // position. A first section with 3 lectures puts headings at 0 and 4.
                        fragment.curriculumAdapter.headerPositions.add(fragment.curriculumAdapter.items.size() - 1);
                        fragment.curriculumAdapter.notifyDataSetChanged();

                        String lectureArray = object.getString("lecture");
                        JSONArray jsonArrayChapter = new JSONArray(lectureArray);

                        for (int j = 0; j < jsonArrayChapter.length(); j++) {
                            JSONObject jsonObject = jsonArrayChapter.getJSONObject(j);

                            String lessonName = jsonObject.getString("lecture_name");
                            // The duration key is the literal text "video_duration/no_of_pages"
                            // and has to match the server's field name exactly.
                            String duration = jsonObject.getString("video_duration/no_of_pages");
                            String lessonType = jsonObject.getString("type");
                            String description = jsonObject.getString("lecture_des");
                            // Each lecture item takes the current counter value and a fixed "0" as
                            // its last argument.
                            fragment.curriculumAdapter.items.add(new LessonItem(fragment.lectureCounter, lessonName, duration, description, lessonType, "0"));
                            fragment.curriculumAdapter.notifyDataSetChanged();
                            fragment.lectureCounter++;
                        }

                    }

                    // The adapter is attached only after the whole loop finishes and only while an
                    // activity exists.
                    if (fragment.getActivity() != null) {
                        fragment.sectionListView.setAdapter(fragment.curriculumAdapter);
                    }
                }

            } catch (JSONException e) {
                // On a JSON error, setAdapter is never reached, so none of the items added so far
                // are shown.
                e.printStackTrace();
            }
        }
    }
}
