/*
 * Handles one page of the user list. It hides both spinners and parses the reply. When status is
 * "true", it appends one BusinessUser per entry of "result" to the static users list on
 * User_List_Activity and refreshes the adapter. The page number kept at construction decides
 * whether an empty or unsuccessful reply swaps the recycler for the no-users text.
 */
package app.course.network;

import com.android.volley.Response;
import android.view.View;

import com.fenleto.KB.business_package.User_List_Activity;

import app.course.model.BusinessUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListSuccessListener implements Response.Listener<String>
{

    public final User_List_Activity activity;
    public final int page;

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
                JSONArray users = object.getJSONArray("result");
                // Users are appended to whatever the list already holds, so loading page 0 a
                // second time adds the same users again.
                if (users.length() > 0)
                {
                    User_List_Activity.noUsersText.setVisibility(View.GONE);
                    User_List_Activity.usersRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < users.length(); i++)
                    {
                        // All five keys must be present. A missing key throws, which skips
                        // notifyDataSetChanged for any users already added.
                        String id = users.getJSONObject(i).getString("user_id");
                        String title = users.getJSONObject(i).getString("user_name");
                        String image = users.getJSONObject(i).getString("user_image");
                        String email = users.getJSONObject(i).getString("email");
                        // The status goes in the duration slot, which the list reads and the
                        // edit path writes; the email goes in the thumbnail slot.
                        String status = users.getJSONObject(i).getString("status");

                        User_List_Activity.users.add(new BusinessUser(id, title, image,
                                status, email));
                    }
                    User_List_Activity.adapter.notifyDataSetChanged();
                }
                else
                {
                    // An empty page after the first leaves the users already loaded on screen.
                    if (page == 0)
                    {
                        User_List_Activity.noUsersText.setVisibility(View.VISIBLE);
                        User_List_Activity.usersRecycler.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                activity.loadingProgress.setVisibility(View.GONE);
                activity.bottomProgress.setVisibility(View.GONE);
                // Unlike the detail screen, an unsuccessful reply here shows the empty-list text
                // instead of a retry message, and only on page 0.
                if (page == 0)
                {
                    User_List_Activity.noUsersText.setVisibility(View.VISIBLE);
                    User_List_Activity.usersRecycler.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public UserListSuccessListener(User_List_Activity activity, int page)
    {
        this.activity = activity;
        this.page = page;
    }
}
