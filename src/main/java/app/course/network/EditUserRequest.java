/*
 * Builds the form body for an edit-user request sent through Volley. The constructor hands method,
 * URL and callbacks to StringRequest and stores the form values together with the activity.
 * getParams combines those values with the activity's current userId.
 */
package app.course.network;

import com.android.volley.Response;
import com.fenleto.KB.business_package.AddUsersActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Form body for editing a user. The user id is read from the activity when getParams runs, not
 * when the request is built.
 */
public class EditUserRequest extends StringRequest
{
    public final AddUsersActivity activity;
    public final String firstName;
    public final String lastName;
    public final String password;
    public final String passwordConfirmation;
    public final String status;
    public final String businessId;

    public EditUserRequest(AddUsersActivity addUsersActivity, int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, String firstName, String lastName, String password, String
                                   passwordConfirmation, String status, String businessId)
    {
        super(method, url, listener, errorListener);
        this.activity = addUsersActivity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.status = status;
        this.businessId = businessId;
    }

    @Override
    public Map<String, String> getParams()
    {
        // Unlike the add request, no username or email is sent; these seven keys make up the whole
        // body.
        Map<String, String> params = new HashMap<>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        // Because userId is read here, it must be set on the activity before Volley encodes the
        // body. A value changed after the request was built is still the one sent.
        params.put("user_id", activity.userId);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        params.put("status", status);
        params.put("business_id", businessId);
        return params;
    }
}
