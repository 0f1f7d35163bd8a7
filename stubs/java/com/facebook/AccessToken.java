/* Stand-in for the Facebook SDK's access token (not served here): a token issued by FacebookServerStandIn. */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
