/*
 * Checks whether location services are on and sends the user to the system location screen when
 * they are not. The usual order is isLocationEnabled, then canResolveLocationSetting, then
 * requestLocationSetting, with the answer arriving in the activity's onActivityResult.
 */
package com.taltalia.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.taltalia.qvfun.publico.App;

/**
 * Location services, which the phone needs on to read the Wi-Fi it is connected to.
 */
public final class LocationUtil {
    /**
     * The request code under which requestLocationSetting's result comes back.
     */
    public static final int REQUEST_CODE_LOCATION_SETTING = 10;

    /**
     * Only static helpers, so no instances are made.
     */
    private LocationUtil() {
    }

    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled rather than throwing.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * True when the phone has a screen on which the user can turn location on.
     */
    public static boolean canResolveLocationSetting(Context context) {
        // resolveActivity gives null when no installed activity handles the intent; starting such
        // an intent would throw ActivityNotFoundException.
        return settingIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the location setting; the activity gets the result under
     * REQUEST_CODE_LOCATION_SETTING.
     */
    public static void requestLocationSetting(Activity activity) {
        activity.startActivityForResult(settingIntent(), REQUEST_CODE_LOCATION_SETTING);
    }

    private static Intent settingIntent() {
        // A new intent each call, so no caller changes one another's.
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
