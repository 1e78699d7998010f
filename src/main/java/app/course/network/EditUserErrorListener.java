/*
 * Turns a failed edit-user request into snackbar messages on the add/edit user screen. It hides
 * the progress bar first. Then, for a server error that has a response, it decodes the body,
 * parses it as JSON and shows each message in the first entry of its "errors" array.
 */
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
 * Same handling as the add-user error path: server messages are shown only for ServerErrors that have
 * a response body.
 */
public class EditUserErrorListener implements Response.ErrorListener
{

    public final AddUsersActivity activity;

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.progressBar.setVisibility(View.GONE);
        NetworkResponse errorResponse = error.networkResponse;
        // Timeouts, network failures and other error types skip parsing, so the hidden progress
        // bar is the only sign of the failure.
        if (error instanceof ServerError && errorResponse != null)
        {
            try
            {
                // The charset named in the response headers is used when present, and utf-8
                // otherwise.
                String res = new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                JSONObject jsonObject = new JSONObject(res);
                JSONArray docs = jsonObject.getJSONArray("errors");
                if (docs.length() > 0)
                {
                    // getJSONArray(0) throws a JSONException when that entry is not an array. For
                    // example, {"errors":[["a","b"]]} shows two snackbars, first a and then b.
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

    public EditUserErrorListener(AddUsersActivity addUsersActivity)
    {
        this.activity = addUsersActivity;
    }
}
