/*
 * Handles the curriculum response for CourseSectionFragment. It parses the sections and lectures
 * into the fragment's shared items list and records course progress, completion and certificate
 * URL. It then updates the certificate button and progress text and sets a new SectionAdapter.
 * Each section adds one header item followed by one item per lecture, so headers are interleaved
 * with lectures in one flat list. On error it only shows a retry message on the fragment's toolbar
 * container.
 */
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
import app.course.model.SectionListItem;

public class CurriculumFetchListener implements CourseCallback {
    public final CourseSectionFragment fragment;

    public CurriculumFetchListener(CourseSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // A response can arrive after the fragment is detached, when touching its views or calling
        // getString would fail, so the response is dropped.
        if (!fragment.isAdded())
            return;
        Log.d("is", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString turns a JSON boolean into text, so both a boolean true and the string true
            // pass; any other status leaves the list and views untouched.
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                String result = jsonObject.getString("result");

                // items is the static list, so clearing it also empties what the current adapter
                // and cachedItems show.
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
                    // Headers are numbered from 1 by array index, so a first section named Basics
                    // becomes SECTION 1 : Basics.
                    fragment.items.add(new SectionListItem(1, "SECTION " + (i + 1) + " : " + section_name));
                    String lectureJson = object.getString("lecture");
                    JSONArray lectureArray = new JSONArray(lectureJson);

                    for (int j = 0; j < lectureArray.length(); j++) {
                        JSONObject lecture = lectureArray.getJSONObject(j);
                        String title = lecture.getString("lecture_name");
                        String lectureId = lecture.getString("lecture_id");
                        String sectionId = lecture.getString("section_id");
                        String content = lecture.getString("lecture_content");
                        // One field holds either the video duration or the page count; getView
                        // picks the label from the lecture type.
                        String duration = lecture.getString("video_duration/no_of_pages");
                        String type = lecture.getString("type");
                        String url = lecture.getString("url");
                        String status = lecture.getString("status");
                        String lectureOrder = lecture.getString("lecture_order");
                        String youtubeId = lecture.getString("youtube_id");
                        String youtubeDownloadId = lecture.getString("youtube_download_link");
                        String youtubePlayLink = lecture.getString("youtube_play_link");

                        // New lists for each lecture, so the lists given to the previous lecture's
                        // item are not appended to.
                        fragment.resourceNames = new ArrayList<>();
                        fragment.resourceLinks = new ArrayList<>();
                        fragment.resourceIsLink = new ArrayList<>();

                        // A missing resources_array, like any missing key above, throws
                        // JSONException. Parsing then stops, items keeps what was added so far,
                        // and no new adapter is set.
                        if (lecture.getJSONArray("resources_array").length() != 0) {
                            for (int k = 0; k < lecture.getJSONArray("resources_array").length(); k++) {
                                fragment.resourceLinks.add(lecture.getJSONArray("resources_array").getJSONObject(k).getString("link"));
                                fragment.resourceNames.add(lecture.getJSONArray("resources_array").getJSONObject(k).getString("file_name"));
                                fragment.resourceIsLink.add(lecture.getJSONArray("resources_array").getJSONObject(k).getString("is_link"));
                            }
                        }

                        fragment.items.add(new SectionListItem(0, fragment.lectureCounter, title, status, "0", lectureId, url, type, duration, content, fragment.resourceLinks, fragment.resourceNames, lectureOrder, sectionId, fragment.resourceIsLink, youtubeId, youtubeDownloadId, youtubePlayLink));
                        // Not reset here, so with sections of 3 and 2 lectures the numbers run
                        // from 1 to 5.
                        fragment.lectureCounter += 1;
                    }
                }

                fragment.coursePercentage = jsonObject.getString("course_percentage");
                // Only 1 shows the certificate button; any other value makes it invisible while
                // keeping its space in the layout.
                fragment.courseCompleted = jsonObject.getInt("course_completed");
                fragment.certificateUrl = jsonObject.getString("certificate_url");

                if (fragment.courseCompleted == 1) {
                    EnrolledCourseDetailActivity.certificateButton.setVisibility(View.VISIBLE);
                } else {
                    EnrolledCourseDetailActivity.certificateButton.setVisibility(View.INVISIBLE);
                }

                // Guarded because the progress text belongs to the host activity. The percentage
                // arrives as text and is rounded, so 72.6 is shown as 73.
                if (fragment.getActivity() != null) {
                    ((TextView) fragment.getActivity().findViewById(R.id.progress_text)).setText(fragment.getString(
                            R.string.course_progress, Math.round(Float.parseFloat(fragment.coursePercentage))));
                    // A new adapter is needed because SectionAdapter keeps no data-set observers;
                    // adapter is the fragment's static field.
                    fragment.adapter = fragment.new SectionAdapter(fragment.getActivity(), fragment.items);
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
        // Any exception while showing the message is ignored, so a failed request never throws out
        // of this callback.
        try {
            MiscUtils.showMessage(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.pls_try));
        } catch (Exception e) {
        }
    }
}
