/*
 * Stand-in for Firebase Auth (not served here): the sign-in service's accounts, kept in memory (one
 * set per JVM) with email, password, display name, photo URI, providers and a verified flag, and one
 * current user. Results come as play-services Tasks, whose listeners run on the main thread.
 * A Facebook credential is accepted only for a token that FacebookServerStandIn issued.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.facebook.FacebookServerStandIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";

    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Stand-in only, for tests: forgets every account and the current user. */
    public static synchronized void reset() {
        instance.accounts.clear();
        instance.currentUser = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(email, password, null, null, "password");
        accounts.put(key(email), user);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return Tasks.forException(new Exception(NO_USER));
        }
        if (!user.hasPassword(password)) {
            return Tasks.forException(new Exception(WRONG_PASSWORD));
        }
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null) {
            return signInWithEmailAndPassword(credential.email, credential.password);
        }
        String id = FacebookServerStandIn.userOf(credential.token);
        if (id == null) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user = accounts.get(key(FacebookServerStandIn.EMAIL));
        if (user != null && !user.getProviders().contains(FacebookAuthProvider.PROVIDER_ID)) {
            return Tasks.forException(new Exception("An account already exists with the same email address but "
                    + "different sign-in credentials. Sign in using a provider associated with this email address."));
        }
        if (user == null) {
            user = new FirebaseUser(FacebookServerStandIn.EMAIL, null, FacebookServerStandIn.NAME,
                    Uri.parse("https://graph.facebook.com/" + id + "/picture"), FacebookAuthProvider.PROVIDER_ID);
            accounts.put(key(FacebookServerStandIn.EMAIL), user);
        }
        return signIn(user);
    }

    /** The stand-in sends no mail; an unknown address fails as the service does. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception(NO_USER));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }
}
