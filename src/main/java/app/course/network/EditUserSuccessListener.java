/*
 * Handles the server reply to an edit-user request. On a "true" status it writes the new status
 * into the matching entry of the shared user list, refreshes the list, confirms with a toast and
 * closes the screen. Otherwise it shows the server's status_msg.
 */
package app.course.network;

import com.android.volley.Response;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenleto.KB.business_package.AddUsersActivity;
import com.fenleto.KB.business_package.User_List_Activity;
import com.kbacademy.android.R;

import org.json.JSONObject;

public class EditUserSuccessListener implements Response.Listener<String>
{

    public final AddUsersActivity activity;
    public final String status;

    @Override
    public void onResponse(String response)
    {
        activity.progressBar.setVisibility(View.GONE);
        try
        {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("true"))
            {
                // passPosition must index the same entry the edit screen was opened for. An
                // out-of-range value throws and is caught below, which leaves the screen open with
                // no message.
                User_List_Activity.users.get(activity.passPosition).status = status;
                User_List_Activity.adapter.notifyDataSetChanged();
                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.edited_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
                activity.finish();
                // This runs after finish so that the closing screen uses the enter and exit
                // animations.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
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
            ex.printStackTrace();
        }
    }

    public EditUserSuccessListener(AddUsersActivity addUsersActivity, String status)
    {
        this.activity = addUsersActivity;
        this.status = status;
    }
}
