package com.taltalia.devicectrl;

/**
 * Settings of the device SDK that the app hands in.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private int pushMode;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public int getPushMode() {
        return pushMode;
    }

    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }
}
