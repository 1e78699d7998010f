/*
 * Click handler for one course row in the detail screen's course list. It shows the popup spinner
 * and asks the activity to assign that course.
 */
package app.course.network;

import android.view.View;

import com.fenleto.KB.business_package.User_Detail_Activity;

public class UserDetailItemClickListener implements View.OnClickListener
{

    public final User_Detail_Activity.CourseListAdapter adapter;
    public final int position;

    @Override
    public void onClick(View v)
    {
        adapter.activity.popupProgress.setVisibility(View.VISIBLE);
        // The position is fixed when the listener is built, so it must still match an entry in
        // items when the click arrives.
        adapter.activity.assignCourse(adapter.items.get(position).id);
    }

    public UserDetailItemClickListener(User_Detail_Activity.CourseListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
}
