package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginManager (a sign-in service): no Facebook session exists here to log out of. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
