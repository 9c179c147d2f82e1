/*
 * Asks the package manager for this app's own package info on each call and returns its version
 * name, logging the value it read.
 */
package com.taltalia.qvfun.publico.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.publico.App;

/**
 * The app's version as installed.
 */
public class AppVersionManager {
    private static final AppVersionManager INSTANCE = new AppVersionManager();

    public static AppVersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the installed version name; "" when the package cannot be read.
     */
    public String getVersion() {
        try {
            // Flags 0: only the basic package info is needed.
            PackageInfo info = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            Logger.log("app version " + info.versionName);
            // A package with no versionName gives "" as well, so callers always get a non-null
            // string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
            return "";
        }
    }
}
