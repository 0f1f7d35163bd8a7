/*
 * Immutable event carrying whether a user is logged in, fixed at construction.
 */
package me.app.ozon.global_helpers;

public class LoginEvent {

    private final boolean user_logged;

    public LoginEvent(boolean user_logged) {
        this.user_logged = user_logged;
    }

    public boolean isUser_logged() {
        return user_logged;
    }
}
