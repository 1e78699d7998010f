/*
 * Handles one page of a user's assigned courses. It hides both spinners and parses the reply. When
 * status is "true", it appends one AssignedCourse per entry of "result" to the activity's list and
 * refreshes the adapter. An empty result on the first page switches to the no-courses text, and a
 * non-"true" status on the first page shows a retry message.
 */
package app.course.network;

import com.android.volley.Response;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.business_package.User_Detail_Activity;
import com.kbacademy.android.R;

import app.course.model.AssignedCourse;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetailSuccessListener implements Response.Listener<String>
{

    public final User_Detail_Activity activity;

    @Override
    public void onResponse(String response)
    {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        try
        {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("true"))
            {
                JSONArray courses = object.getJSONArray("result");
                // Entries are appended rather than replaced, so each later page adds to the
                // courses already loaded.
                if (courses.length() > 0)
                {
                    activity.assignedCoursesList.setVisibility(View.VISIBLE);
                    activity.noCoursesText.setVisibility(View.GONE);
                    for (int i = 0; i < courses.length(); i++)
                    {
                        // All six keys must be present. A missing key throws, and any courses
                        // added before it stay in the list without the adapter being notified.
                        String id = courses.getJSONObject(i).getString("course_id");
                        String title = courses.getJSONObject(i).getString("course_title");
                        String image = courses.getJSONObject(i).getString("course_image");
                        String progress = courses.getJSONObject(i).getString("course_percentage");
                        String date = courses.getJSONObject(i).getString("assigned_date");
                        String subTitle = courses.getJSONObject(i).getString("course_sub_title");

                        // The course is stored in field order (id, title, image, percentage,
                        // assigned date, subtitle). This order must match the AssignedCourse
                        // constructor.
                        activity.assignedItems.add(new AssignedCourse(id, title, image, progress, date, subTitle));
                    }
                    activity.assignedAdapter.notifyDataSetChanged();
                }
                else
                {
                    // An empty later page leaves the courses already shown as they are.
                    if (activity.currentPage == 0)
                    {
                        activity.assignedCoursesList.setVisibility(View.GONE);
                        activity.noCoursesText.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                activity.loadingProgress.setVisibility(View.GONE);
                activity.bottomProgress.setVisibility(View.GONE);
                if (activity.currentPage == 0)
                {
                    MiscUtils.showMessage(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
                }
            }
        }
        catch (Exception ex)
        {
            // Parse errors are only logged, so the user sees no message in that case, even on the
            // first page.
            ex.printStackTrace();
        }
    }

    public UserDetailSuccessListener(User_Detail_Activity activity)
    {
        this.activity = activity;
    }
}
