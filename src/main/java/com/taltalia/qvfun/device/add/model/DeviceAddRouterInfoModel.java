/*
 * Reads the SSID of the phone's current Wi-Fi from WifiManager and keeps router passwords in the
 * private SharedPreferences file "device_add_wifi". A boolean under "save_password" holds the
 * user's switch, and each password sits under "password_" plus its SSID. Every call fetches the
 * preferences anew and writes with apply, so the disk write finishes in the background.
 */
package com.taltalia.qvfun.device.add.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.qvfun.device.add.contract.DeviceAddRouterInfoContract;
import com.taltalia.qvfun.publico.App;

/**
 * The phone's current Wi-Fi, and the router passwords the user chose to keep (one per SSID).
 */
public class DeviceAddRouterInfoModel extends BaseModel implements DeviceAddRouterInfoContract.Model {
    private static final String KEY_SAVE_PASSWORD = "save_password";
    private static final String KEY_PASSWORD_PREFIX = "password_";

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("device_add_wifi", Context.MODE_PRIVATE);
    }

    @Override
    public String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A network id of -1 means the phone is not joined to any network.
        if (wifiInfo == null || wifiInfo.getSSID() == null || wifiInfo.getNetworkId() == -1) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        // The system reports this placeholder when it cannot tell the SSID.
        if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // The system quotes SSIDs that are plain text.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    public boolean isSavePassword() {
        // Saving stays on until the user turns it off.
        return prefs().getBoolean(KEY_SAVE_PASSWORD, true);
    }

    @Override
    public void setSavePassword(boolean save) {
        prefs().edit().putBoolean(KEY_SAVE_PASSWORD, save).apply();
    }

    @Override
    public String getSavedPassword(String ssid) {
        // Example: the password for SSID Home is kept under the key password_Home.
        return prefs().getString(KEY_PASSWORD_PREFIX + ssid, null);
    }

    @Override
    public void savePassword(String ssid, String password) {
        if (password == null) {
            prefs().edit().remove(KEY_PASSWORD_PREFIX + ssid).apply();
        } else {
            prefs().edit().putString(KEY_PASSWORD_PREFIX + ssid, password).apply();
        }
    }
}
