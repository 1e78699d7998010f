/*
 * Handles the server reply to an add-user request. It hides the progress bar, then either adds the
 * new user to the shared list of the user-list screen or shows the server's message. The user id
 * comes from the reply, while name, email and status are the form values kept when the listener
 * was built.
 */
package app.course.network;

import com.android.volley.Response;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.course.model.BusinessUser;

import com.fenleto.KB.business_package.AddUsersActivity;
import com.fenleto.KB.business_package.User_List_Activity;
import com.kbacademy.android.R;

import org.json.JSONObject;

public class AddUserSuccessListener implements Response.Listener<String>
{

    public final AddUsersActivity activity;
    public final String userName;
    public final String email;
    public final String status;

    @Override
    public void onResponse(String response)
    {
        activity.progressBar.setVisibility(View.GONE);
        try
        {
            JSONObject object = new JSONObject(response);
            // The status is compared as the string "true". Any other value goes to the else
            // branch, which reads status_msg instead.
            if (object.getString("status").equals("true"))
            {
                User_List_Activity.noUsersText.setVisibility(View.GONE);
                User_List_Activity.usersRecycler.setVisibility(View.VISIBLE);
                // The image slot gets an empty string. The list is static on User_List_Activity,
                // so the new entry appears once the adapter is notified below.
                User_List_Activity.users.add(new BusinessUser(object.getString("user_id"), userName, "", status, email));
                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.added_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
                User_List_Activity.adapter.notifyDataSetChanged();
                activity.finish();
            }
            else
            {
                String msg = object.getString("status_msg");
                Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
            }
        }
        catch (Exception ex)
        {
            // A malformed body or a missing key ends up here after the progress bar is already
            // hidden, so the user sees no message at all.
            ex.printStackTrace();
        }
    }

    public AddUserSuccessListener(AddUsersActivity activity, String userName, String email, String status)
    {
        this.activity = activity;
        this.userName = userName;
        this.email = email;
        this.status = status;
    }
}
