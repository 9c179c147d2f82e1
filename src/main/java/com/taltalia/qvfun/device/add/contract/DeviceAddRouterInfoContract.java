/*
 * Declares the router Wi-Fi step's roles. The model reads the phone's Wi-Fi and keeps a
 * save-password switch plus one password per SSID. The presenter fills and checks the form, and
 * the view shows the result and opens the next screen.
 */
package com.taltalia.qvfun.device.add.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;

/**
 * Router Wi-Fi step: the SSID and password the device is to join.
 */
public interface DeviceAddRouterInfoContract {

    interface Model {
        /**
         * The SSID of the Wi-Fi the phone is connected to, or null when it is on no Wi-Fi.
         */
        String getCurrentSsid();

        boolean isSavePassword();

        void setSavePassword(boolean save);

        /**
         * The password saved for the SSID, or null.
         */
        String getSavedPassword(String ssid);

        /**
         * Saves the password for the SSID; null removes it.
         */
        void savePassword(String ssid, String password);
    }

    interface View {
        DeviceAddInfo getDeviceAddInfo();

        /**
         * The shown presenter never passes null for password; a missing one arrives as an empty
         * string.
         */
        void showCurrentWifiInfo(String ssid, String password);

        void showNetworkUnavailable();

        void toVoiceWifiSet();

        void showPasswordTooShort();

        /**
         * isShowTip is true when the phone is not on the device's hotspot.
         */
        void toApWifiSet(boolean isShowTip);
    }

    interface Presenter extends BasePresenter {
        boolean isSavePassword();

        void setSavePassword(boolean save);

        /**
         * Fills the fields with the chosen network, else the phone's Wi-Fi, and its saved
         * password.
         */
        void queryCurrentWifi();

        void submitWifiInfo(String ssid, String password);
    }
}
