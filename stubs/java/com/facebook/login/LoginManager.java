/*
 * Stand-in for the Facebook SDK's login manager (not served here): logIn signs in
 * FacebookServerStandIn's account and holds its token as the current one; logOut forgets it.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookServerStandIn;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Stand-in only: the login LoginButton runs on a click. */
    public LoginResult logIn() {
        AccessToken token = FacebookServerStandIn.logIn();
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
