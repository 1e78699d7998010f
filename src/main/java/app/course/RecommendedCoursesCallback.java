/*
 * Fills CourseListFragment's static course list from a recommended-courses response, and sets its
 * progress and empty-text views when the request completes.
 */
package app.course;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api.request.ApiCallback;
import app.course.model.RecommendedCourse;

public class RecommendedCoursesCallback implements ApiCallback {
    public final CourseListFragment owner;

    public RecommendedCoursesCallback(CourseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String key, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optBoolean also accepts the string true; a missing or false status leaves the list
            // unchanged.
            if (jsonObject.optBoolean("status", false)) {
                ArrayList<RecommendedCourse> recommendedCourses = RecommendedCourse.fromJsonArray(jsonObject.getJSONArray("result"));
                // Cleared only after parsing succeeds, so a malformed result keeps the old
                // courses; any exception is printed and otherwise ignored.
                CourseListFragment.courses.clear();

                for (RecommendedCourse recommendedCourse : recommendedCourses) {
                    CourseListFragment.courses.add(recommendedCourse.toCourseListing());
                }
                recommendedCourses.clear();
                CourseListFragment.courseAdapter = owner.new CourseAdapter(owner.getActivity(), CourseListFragment.courses);
                owner.courseList.setAdapter(CourseListFragment.courseAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String key, Exception e) {

    }

    @Override
    public void onComplete(String key, boolean onStartCalled) {
        // With onStartCalled true the top spinner shows and the empty text hides; with false it is
        // the other way round. The bottom spinner is hidden in both cases.
        owner.topProgress.setVisibility(onStartCalled ? View.VISIBLE : View.GONE);
        owner.bottomProgress.setVisibility(View.GONE);
        owner.emptyText.setVisibility(onStartCalled ? View.GONE : View.VISIBLE);
    }
}
