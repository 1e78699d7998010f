// Stand-in for Google Play services sign-in (a sign-in service; plain stand-in, not the real library):
// the signed-in account's id, e-mail and names.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id, email, displayName, givenName, familyName;

    public GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
