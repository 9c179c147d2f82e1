/*
 * Keeps a portrait flag in step with the orientation it last requested, starting from the current
 * configuration, and changes it through setPortrait both for callers and for an
 * OrientationEventListener. Sensor readings pass through onPhoneTurned, which drops them unless
 * auto-rotate is on and the lock is off, and switches only when the phone clearly crosses to the
 * other orientation. enable and disable start and stop those readings.
 */
package com.taltalia.qvfun.publico.helper.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Portrait or landscape for a screen that handles rotation itself (the activity is not made again,
 * it gets onConfigurationChanged). setPortrait turns the screen; while enabled and auto-rotate is
 * on, turning the phone does the same unless the orientation is locked (for example while the
 * talk button is held).
 */
public class FullScreenHelper {
    private final Activity activity;
    private final OrientationEventListener orientationListener;
    private boolean portrait;
    private boolean autoRotateEnabled;
    private boolean orientationLocked;

    public FullScreenHelper(Activity activity) {
        this.activity = activity;
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        this.portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                onPhoneTurned(degrees);
            }
        };
    }

    public void setAutoRotateEnabled(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
    }

    public void setOrientationLocked(boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        // The flag is set before the request, so sensor readings that follow are compared against
        // the new state.
        this.portrait = portrait;
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Starts following the phone's rotation.
     */
    public void enable() {
        // On a phone that cannot detect orientation the listener is never enabled, so only
        // setPortrait turns the screen.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void disable() {
        orientationListener.disable();
    }

    /**
     * Upright (within 30 degrees of 0 or 180) means portrait, on its side (within 30 degrees of 90
     * or 270) landscape; the angles between change nothing.
     */
    private void onPhoneTurned(int degrees) {
        // ORIENTATION_UNKNOWN is -1; without this check it would give an offset of -1 and be read
        // as portrait.
        if (!autoRotateEnabled || orientationLocked || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Folding by 180 treats both upright positions alike and both side positions alike: 350
        // gives 170, portrait; 265 gives 85, landscape; 45 gives 45, no change.
        int offset = degrees % 180;
        // The portrait checks make setPortrait run only on a real switch, not on every reading.
        if ((offset < 30 || offset > 150) && !portrait) {
            setPortrait(true);
        } else if (offset > 60 && offset < 120 && portrait) {
            setPortrait(false);
        }
    }
}
