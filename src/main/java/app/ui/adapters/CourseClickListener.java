/*
 * Click handler for a course row that passes the course and its bound position to the listener,
 * and does nothing when no listener is set.
 */
package app.ui.adapters;

import android.view.View;

import app.course.model.EventListener;
import app.course.model.RecommendedCourse;

public class CourseClickListener implements View.OnClickListener {
    public final RecommendedCourse course;
    public final EventListener<RecommendedCourse> listener;
    public final int position;

    public CourseClickListener(CourseAdapter.CourseViewHolder holder, EventListener<RecommendedCourse> listener, RecommendedCourse course, int position){
        this.listener = listener;
        this.course = course;
        this.position = position;

    }
    @Override
    public void onClick(View view) {
        if(listener != null)
            listener.onEvent(this.course, this.position);
    }
}
