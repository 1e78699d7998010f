/*
 * Opens the detail screen for one row of the user list. It passes the business id, the clicked
 * user's id and the row position as extras.
 */
package app.course.network;

import android.content.Intent;
import android.view.View;

import com.fenleto.KB.business_package.User_Detail_Activity;
import com.fenleto.KB.business_package.User_List_Activity;
import com.kbacademy.android.R;

public class UserListItemClickListener implements View.OnClickListener
{

    public final User_List_Activity.UserListAdapter adapter;
    public final int position;

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.activity, User_Detail_Activity.class);
        // The business id is the logged-in account's user_id from preferences, or an empty string
        // when none is stored.
        intent.putExtra("business_id", adapter.activity.preferences.getString("user_id", ""));
        intent.putExtra("business_userid", User_List_Activity.users.get(position).id);
        // pass_position is an index into the static users list, so it stays valid only while that
        // list keeps the same order.
        intent.putExtra("pass_position", position);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public UserListItemClickListener(User_List_Activity.UserListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
}
