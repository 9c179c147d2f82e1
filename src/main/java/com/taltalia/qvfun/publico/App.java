/*
 * Keeps one application object reachable from static code and follows activity lifecycles to tell
 * whether any screen is on show. onCreate stores the instance and zeroes both counters. It then
 * registers callbacks that move activityCount on create and destroy, and startedCount on start and
 * stop. Last, it sets up the app folders, the session manager, push handling and network watching,
 * in that order. getInstance and getContext return null until onCreate has run.
 */
package com.taltalia.qvfun.publico;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.taltalia.common.util.NetUtil;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.sdk.SessionManager;
import com.taltalia.qvfun.push.PushHandler;

/**
 * The application: gives the app context to the helpers, counts the live activities and tells
 * whether the app is in the background (no activity started).
 */
public class App extends Application {
    private static App instance;
    private static int activityCount;
    private static int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityCount = 0;
        startedCount = 0;
        // startedCount reaches zero only once every started activity has stopped. For example, A
        // starts (1), B starts over it (2), A stops (1): the app is still in the foreground.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }
        });
        // AppData's folder paths are set first, before the session, push and network helpers
        // start.
        AppData.initDirs(this);
        SessionManager.getInstance().init(this);
        PushHandler.init(this);
        NetUtil.watchNetwork(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * True before any activity has started and again after the last started one stops.
     */
    public static boolean isBackground() {
        return startedCount <= 0;
    }
}
