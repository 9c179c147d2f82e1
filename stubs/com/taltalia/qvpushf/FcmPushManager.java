package com.taltalia.qvpushf;

import android.app.Application;

/**
 * Stand-in for the push service client (this host has no push service). init registers the app;
 * the app's PushHandler receives the alarms.
 */
public class FcmPushManager {
    private static final FcmPushManager INSTANCE = new FcmPushManager();
    private Application application;

    public static FcmPushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public boolean isInitialized() {
        return application != null;
    }
}
