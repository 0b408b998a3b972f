/*
 * Hooks that a login control such as TwitterLoginButton calls after a login or logout.
 */
package com.eldalia.app.gotube.views;

public interface LoginCallbacks {
    void onLoggedIn();
    void onLoggedOut();
}
