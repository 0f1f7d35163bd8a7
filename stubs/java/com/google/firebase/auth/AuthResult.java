/* Stand-in for Firebase Auth's sign-in result (not served here): the app only waits for it. */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
