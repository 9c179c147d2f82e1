/*
 * The presenter reports each setting through showSwitchStatus, and each switch method flips one
 * setting and reports its new state.
 */
package com.taltalia.qvfun.me.contract;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * The app's notification settings: do-not-disturb, sound and vibration.
 */
public interface AppNotificationContract {

    interface View {
        /**
         * notificationType 0: do-not-disturb, 1: sound, 2: vibration.
         */
        void showSwitchStatus(int notificationType, boolean targetStatus);
    }

    interface Presenter extends BasePresenter {
        void loadSettings();

        void switchNotDisturb();

        void switchSound();

        void switchVibration();
    }
}
