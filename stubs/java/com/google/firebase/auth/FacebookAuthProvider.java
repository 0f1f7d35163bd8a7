/* Stand-in for Firebase Auth's Facebook provider (not served here): makes a credential from a Facebook token. */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(null, null, accessToken);
    }
}
