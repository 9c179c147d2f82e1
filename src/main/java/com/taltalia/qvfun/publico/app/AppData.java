/*
 * Static, process-wide holder of the signed-in user, the chosen way of using the app, the device
 * being added or worked on, and the app's storage folders. setUser keeps user, loggedIn and
 * guestModeEnabled in step with each other; writing the public flags directly does not go through
 * it. initDirs must run before SNAPSHOT_DIR or picturePath are read, or they are still null.
 */
package com.taltalia.qvfun.publico.app;

import android.content.Context;

import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.User;

import java.io.File;
import java.util.List;

/**
 * App-wide state: the signed-in user (none means guest) and whether the user has chosen how to use
 * the app (signed in, or without an account in local mode).
 */
public final class AppData {
    /**
     * Off until the user signs in or picks "use without an account"; while off, the device tab
     * offers both.
     */
    public static boolean guestModeEnabled;
    /**
     * True while a user is signed in; kept by setUser.
     */
    public static boolean loggedIn;
    private static User user;
    /**
     * How the device being added is added (Device.getAddType); 4 is on the LAN without the cloud.
     */
    public static int addType;
    /**
     * The device a screen works on when it was reached directly (connect mode 1), not by uid.
     */
    public static Device currentDevice;
    /**
     * Whether devices still on their factory password make the user change it.
     */
    public static boolean defaultPasswordCheckEnabled = true;
    /**
     * Where the device snapshots (covers) are kept; ends with a separator. Set by initDirs.
     */
    public static String SNAPSHOT_DIR;
    /**
     * Where the user's pictures are saved; ends with a separator. Set by initDirs.
     */
    public static String picturePath;

    private AppData() {
    }

    public static User getUser() {
        return user;
    }

    /**
     * Signs the user in, or out with null; signed out, the user chooses again.
     */
    public static void setUser(User signedIn) {
        user = signedIn;
        loggedIn = signedIn != null;
        // Signing in turns guestModeEnabled on and signing out turns it off, so after a sign-out
        // isLocalMode is false until the user picks a mode again.
        guestModeEnabled = loggedIn;
    }

    public static boolean isGuest() {
        return user == null;
    }

    /**
     * Returns the same object as getUser.
     */
    public static User getUserInfo() {
        return user;
    }

    /**
     * True while the app works without an account: guest mode with nobody signed in.
     */
    public static boolean isLocalMode() {
        // With guestModeEnabled true and no user this gives true; any signed-in user makes it
        // false.
        return guestModeEnabled && isGuest();
    }

    /**
     * 0 for a signed-in account, 1 for a guest.
     */
    public static int getAccountType() {
        return isGuest() ? 1 : 0;
    }

    public static int getAddType() {
        return addType;
    }

    public static boolean isDefaultPasswordCheckEnabled() {
        return defaultPasswordCheckEnabled;
    }

    /**
     * Makes the app's folders in the app's files directory; called when the app starts.
     */
    public static void initDirs(Context context) {
        SNAPSHOT_DIR = dir(context, "snapshot");
        picturePath = dir(context, "picture");
    }

    private static String dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The folder may already exist from an earlier run; the path is returned whatever mkdirs
        // reports.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly, as in the snapshot
        // folder path plus a file name.
        return dir.getPath() + File.separator;
    }

    /**
     * The album items the photo pager pages through; the album sets it before opening the pager,
     * and the pager deletes from it.
     */
    public static List<ImageItem> previewImageList;
}
