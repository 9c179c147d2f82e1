package com.taltalia.qvfun.publico.app;

import com.taltalia.qvfun.publico.entity.User;

/**
 * App-wide state: the signed-in user (none means guest) and whether the app offers the guest
 * mode, in which devices are used without an account.
 */
public final class AppData {
    public static boolean guestModeEnabled = true;
    /**
     * True while a user is signed in; kept by setUser.
     */
    public static boolean loggedIn;
    private static User user;

    private AppData() {
    }

    public static User getUser() {
        return user;
    }

    /**
     * Signs the user in, or out with null.
     */
    public static void setUser(User signedIn) {
        user = signedIn;
        loggedIn = signedIn != null;
    }

    public static boolean isGuest() {
        return user == null;
    }
}
