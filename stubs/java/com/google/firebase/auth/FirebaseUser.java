/*
 * Stand-in for Firebase Auth's user (not served here): one account of FirebaseAuth's stand-in.
 * sendEmailVerification takes the mailed link as followed: the account becomes verified.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String email;
    private final List<String> providers;
    private String password;
    private String displayName;
    private Uri photoUrl;
    private boolean emailVerified;

    FirebaseUser(String email, String password, String displayName, Uri photoUrl, String provider) {
        this.email = email;
        this.password = password;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.providers = Collections.singletonList(provider);
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<String> getProviders() {
        return providers;
    }

    public synchronized boolean isEmailVerified() {
        return emailVerified;
    }

    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) {
            displayName = request.displayName;
        }
        if (request.photoUri != null) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> sendEmailVerification() {
        emailVerified = true;
        return Tasks.forResult(null);
    }

    /**
     * Only an email/password credential can pass here, so a Facebook credential always fails,
     * unlike Firebase Auth, which reauthenticates with a credential from a provider linked to the
     * user.
     */
    public synchronized Task<Void> reauthenticate(AuthCredential credential) {
        if (credential.email == null || !credential.email.equalsIgnoreCase(email)) {
            return Tasks.forException(new Exception("The supplied credentials do not correspond to the previously signed in user."));
        }
        if (!hasPassword(credential.password)) {
            return Tasks.forException(new Exception(FirebaseAuth.WRONG_PASSWORD));
        }
        return Tasks.forResult(null);
    }

    /**
     * Any value is stored, even null or a short one, unlike Firebase Auth, which rejects a
     * password under six characters.
     */
    public synchronized Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }

    synchronized boolean hasPassword(String password) {
        return this.password != null && this.password.equals(password);
    }
}
