/*
 * Stand-in for Facebook's login servers (not served here): one account, like a test user, and the
 * tokens issued to it. Firebase Auth's stand-in asks it whose a token is.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class FacebookServerStandIn {

    public static final String USER_ID = "100000000000001";
    public static final String NAME = "Facebook User";
    public static final String EMAIL = "facebook.user@example.com";

    private static final Set<String> tokens = new HashSet<>();

    private FacebookServerStandIn() {
    }

    /** Logs the account in: a new token for it. */
    public static synchronized AccessToken logIn() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return new AccessToken(token);
    }

    /** The account's user id when the token was issued here, else null. */
    public static synchronized String userOf(String token) {
        return tokens.contains(token) ? USER_ID : null;
    }
}
