package app.course.network;

import com.android.volley.Response;
import android.view.View;

import app.misc.MiscUtils;

import com.fenleto.KB.business_package.AddUsersActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error callback for the add-user request. Server messages are shown only for ServerErrors
 * that carry a response.
 */
public class AddUserErrorListener implements Response.ErrorListener
{

    public final AddUsersActivity activity;

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.progressBar.setVisibility(View.GONE);
        NetworkResponse errorResponse = error.networkResponse;
        if (error instanceof ServerError && errorResponse != null)
        {
            try
            {
                // The body is decoded with the charset HttpHeaderParser finds in the response headers,
                // with "utf-8" as the fallback.
                String res = new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                JSONObject jsonObject = new JSONObject(res);
                JSONArray docs = jsonObject.getJSONArray("errors");
                // Only the first entry of "errors" is read, and it must itself be an array. Each
                // of its items is shown separately in a snackbar.
                if (docs.length() > 0)
                {
                    JSONArray jsonArray = docs.getJSONArray(0);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        MiscUtils.showMessage(activity.rootLayout, jsonArray.get(i).toString());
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

    public AddUserErrorListener(AddUsersActivity activity)
    {
        this.activity = activity;
    }
}
