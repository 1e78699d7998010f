package app.course.model;

public class UserCredentials {

    /**
     * The refToken argument is never stored, so only token, userId and rememberMe are kept.
     */
    public UserCredentials(String userId, String token, String refToken, boolean rememberMe) {
        this.token = token;
        this.userId = userId;
        this.rememberMe = rememberMe;
    }


    public String token;
    public String userId;
    public boolean rememberMe;


}
