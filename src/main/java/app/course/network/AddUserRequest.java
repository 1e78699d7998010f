/*
 * Carries the fields of a new user as a Volley string request and turns them into the form body
 * the server reads. The constructor hands method, URL and both callbacks to StringRequest and
 * keeps the eight form values. getParams later maps those values to snake_case keys such as
 * first_name and password_confirmation.
 */
package app.course.network;

import com.android.volley.Response;
import com.fenleto.KB.business_package.AddUsersActivity;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AddUserRequest extends StringRequest
{
    public final String firstName;
    public final String lastName;
    public final String userName;
    public final String email;
    public final String password;
    public final String passwordConfirmation;
    public final String status;
    public final String businessId;

    public AddUserRequest(AddUsersActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                          String firstName, String lastName, String username, String email, String password, String passwordConfirmation, String status, String businessId)
    {
        super(method, url, listener, errorListener);
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = username;
        this.email = email;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.status = status;
        this.businessId = businessId;
    }

    /**
     * Volley calls this when it encodes the request body, so the values sent are exactly those
     * given to the constructor. The userName field is sent under the key "username". Each call
     * builds a new map, so changes to a returned map don't carry over to the next call.
     */
    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("username", userName);
        params.put("email", email);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        params.put("status", status);
        params.put("business_id", businessId);
        return params;
    }
}
