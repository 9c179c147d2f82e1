/*
 * Reads the version from AppVersionManager and the install time from the package manager's entry
 * for this app.
 */
package com.taltalia.qvfun.me.model;

import android.content.pm.PackageManager;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.version.AppVersionManager;

/**
 * The installed version and when it was installed.
 */
public class AboutModel extends BaseModel {

    public String getVersion() {
        return AppVersionManager.getInstance().getVersion();
    }

    /**
     * When this version was installed or last updated, in milliseconds; 0 if unknown.
     */
    public long getVersionTime() {
        try {
            // lastUpdateTime is in milliseconds since the epoch, the form AboutPresenter passes to
            // Date.
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
            // A time of 0 is later formatted as the epoch's date.
            return 0;
        }
    }
}
