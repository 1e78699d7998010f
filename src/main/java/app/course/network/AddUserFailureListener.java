package app.course.network;

import android.view.View;

import b.w.y;

import com.fenleto.KB.business_package.AddUsersActivity;

import d.a.b.s;
import d.a.b.u;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same handling as the add-user error path: server messages are shown only for s errors that have
 * a response body.
 */
public class AddUserFailureListener implements d.a.b.p.a_2
{

    public final AddUsersActivity activity;

    @Override
    public void a(u error)
    {
        activity.progressBar.setVisibility(View.GONE);
        d.a.b.l errorResponse = error.b;
        if (error instanceof s && errorResponse != null)
        {
            try
            {
                // Decodes with the header charset, with "utf-8" as the fallback. Only the first
                // inner array of "errors" is displayed.
                String res = new String(errorResponse.a, y.b(errorResponse.b, "utf-8"));
                JSONObject jsonObject = new JSONObject(res);
                JSONArray docs = jsonObject.getJSONArray("errors");
                if (docs.length() > 0)
                {
                    JSONArray jsonArray = docs.getJSONArray(0);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        y.a(activity.rootLayout, jsonArray.get(i).toString());
                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // Couldn't properly decode data to string
                e.printStackTrace();
            }
            catch (JSONException e1)
            {
                // returned data is not JSONObject?
                e1.printStackTrace();
            }
        }
    }

    public AddUserFailureListener(AddUsersActivity addUsersActivity)
    {
        this.activity = addUsersActivity;
    }
}
