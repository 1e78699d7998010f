package app.course;

import android.view.View;
import android.util.Log;
import android.widget.TextView;

import com.fenleto.KB.App;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.kbacademy.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

import app.api.CourseCallback;
import app.misc.MiscUtils;
import app.course.model.CourseDetail;

/**
 * Turns the curriculum response into header and lecture rows, then updates the certificate button
 * and the list.
 */
public class CurriculumFetchListener implements CourseCallback {
    public final CourseSectionFragment fragment;

    public CurriculumFetchListener(CourseSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // Stops the update when the fragment is not attached, because the views and the activity
        // may be gone.
        if (!fragment.isAdded())
            return;
        Log.d("is", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                String result = jsonObject.getString("result");

                // All lists are cleared before parsing. A JSONException partway through leaves a
                // partial list, and that list is not shown.
                fragment.items.clear();
                fragment.resourceNames.clear();
                fragment.resourceLinks.clear();
                fragment.resourceIsLink.clear();

                JSONArray resultArray = new JSONArray(result);

                if (resultArray.length() == 0) { fragment.no_txt.setVisibility(View.VISIBLE); }
                else { fragment.no_txt.setVisibility(View.GONE); }

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object = resultArray.getJSONObject(i);
                    String section_name = object.getString("section_name");
                    // Header titles are numbered from 1, in array order.
                    fragment.items.add(new CourseDetail(1, "SECTION " + (i + 1) + " : " + section_name));
                    String jsonArray = object.getString("lecture");
                    JSONArray jsonchapter = new JSONArray(jsonArray);

                    for (int j = 0; j < jsonchapter.length(); j++) {
                        JSONObject jsonobj = jsonchapter.getJSONObject(j);
                        String title = jsonobj.getString("lecture_name");
                        String imageUrl = jsonobj.getString("lecture_id");
                        String sectionId = jsonobj.getString("section_id");
                        String description = jsonobj.getString("lecture_content");
                        String category = jsonobj.getString("video_duration/no_of_pages");
                        String price = jsonobj.getString("type");
                        String intro = jsonobj.getString("url");
                        String status = jsonobj.getString("status");
                        String lessonCount = jsonobj.getString("lecture_order");
                        String shareUrl = jsonobj.getString("youtube_id");
                        String youtubeDownloadId = jsonobj.getString("youtube_download_link");
                        String youtubePlayLink = jsonobj.getString("youtube_play_link");

                        // Each lecture gets new resource lists, so rows do not share them. The
                        // clears above only touch the previous lecture's lists.
                        fragment.resourceNames = new ArrayList<>();
                        fragment.resourceLinks = new ArrayList<>();
                        fragment.resourceIsLink = new ArrayList<>();

                        if (jsonobj.getJSONArray("resources_array").length() != 0) {
                            for (int k = 0; k < jsonobj.getJSONArray("resources_array").length(); k++) {
                                fragment.resourceLinks.add(jsonobj.getJSONArray("resources_array").getJSONObject(k).getString("link"));
                                fragment.resourceNames.add(jsonobj.getJSONArray("resources_array").getJSONObject(k).getString("file_name"));
                                fragment.resourceIsLink.add(jsonobj.getJSONArray("resources_array").getJSONObject(k).getString("is_link"));
                            }
                        }

                        // lectureCounter is never reset. A second response keeps counting from
                        // where the first one stopped.
                        fragment.items.add(new CourseDetail(0, fragment.lectureCounter, title, status, "0", imageUrl, intro, price, category, description, fragment.resourceLinks, fragment.resourceNames, lessonCount, sectionId, fragment.resourceIsLink, shareUrl, youtubeDownloadId, youtubePlayLink));
                        fragment.lectureCounter += 1;
                    }
                }

                fragment.coursePercentage = jsonObject.getString("course_percentage");
                fragment.courseCompleted = jsonObject.getInt("course_completed");
                fragment.certificateUrl = jsonObject.getString("certificate_url");

                // Only the value 1 shows the certificate button. Any other value leaves it hidden
                // but still taking up space.
                if (fragment.courseCompleted == 1) {
                    EnrolledCourseDetailActivity.certificateButton.setVisibility(View.VISIBLE);
                } else {
                    EnrolledCourseDetailActivity.certificateButton.setVisibility(View.INVISIBLE);
                }

                if (fragment.getActivity() != null) {
                    ((TextView) fragment.getActivity().findViewById(R.id.progress_text)).setText(fragment.getString(
                            R.string.course_progress, Math.round(Float.parseFloat(fragment.coursePercentage))));
                    fragment.adapter = fragment.new SectionAdapter(fragment.getActivity(), fragment.items);
                    // cachedItems points to the same list as items, not to a copy.
                    CourseSectionFragment.cachedItems = (fragment.items);
                    fragment.setListAdapter(fragment.adapter);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        try {
            // Shows the retry message anchored to the toolbar. Any failure while doing so is
            // ignored.
            MiscUtils.showMessage(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.pls_try));
        } catch (Exception e) {
        }
    }
}
