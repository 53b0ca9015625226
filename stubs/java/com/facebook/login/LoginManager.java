/*
 * Stand-in for the Facebook SDK's LoginManager: no Facebook session exists here, so logging out
 * has nothing to end.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
