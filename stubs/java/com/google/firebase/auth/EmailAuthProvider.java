/* Stand-in for Firebase Auth's email provider (not served here): makes an email/password credential. */
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password, null);
    }
}
