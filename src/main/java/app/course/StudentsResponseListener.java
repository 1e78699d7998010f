/*
 * Parses the students reply and fills the enrolled-students list of the fragment it was built
 * with.
 */
package app.course;

import android.view.View;
import android.util.Log;

import com.kbacademy.android.R;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.CourseCallback;
import app.course.model.Student;
import app.misc.MiscUtils;

/**
 * Fills the students list from the STUDENTS_ENROLLED response. isAdded() skips the update once the
 * fragment is no longer added.
 */
public class StudentsResponseListener implements CourseCallback {
    public final StudentsEnrolledFragment fragment;

    public StudentsResponseListener(StudentsEnrolledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String is) {
        if (fragment.isAdded()) {
            Log.d("is", is);
            try {
                JSONObject jsonObject = new JSONObject(is);
                String status = jsonObject.getString("status");
                // Only a status of "true", ignoring case, changes anything; other statuses leave
                // the shown list as it was, and a JSONException is only printed.
                if (status.equalsIgnoreCase("true")) {
                    fragment.students = new ArrayList<>();
                    String resultArray = jsonObject.getString("result");
                    JSONArray jsonArray = new JSONArray(resultArray);
                    fragment.students.clear();

                    // An empty array shows the fixed text "No Students", and an empty adapter is
                    // still attached below.
                    if (jsonArray.length() == 0) {
                        fragment.emptyText.setVisibility(View.VISIBLE);
                        fragment.emptyText.setText("No Students");
                    } else {
                        fragment.emptyText.setVisibility(View.GONE);
                        fragment.emptyText.setText("");
                    }

                    // Each item must have student_name, student_imag and student_id as strings; a
                    // missing key throws before the adapter is replaced.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String userName = jsonObject1.getString("student_name");
                        String userImag = jsonObject1.getString("student_imag");
                        String studentId = jsonObject1.getString("student_id");
                        fragment.students.add(new Student(userName, userImag, studentId));
                    }
                    // The adapter is built only while the fragment has an activity, because its
                    // inflater needs that context.
                    if (fragment.getActivity() != null) {
                        fragment.adapter = fragment.new StudentAdapter(fragment.getActivity(), fragment.students);
                        fragment.sectionListView.setAdapter(fragment.adapter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Errors only show the pls_try message; studentsLoaded stays true, so the fetch is not
        // repeated.
        MiscUtils.showMessage(R.string.pls_try, fragment.toolbar);
    }
}
