/*
 * Runs the router Wi-Fi form. queryCurrentWifi fills the form from the DeviceAddInfo or the
 * phone's Wi-Fi, together with the stored password. submitWifiInfo checks the password, writes the
 * network into the DeviceAddInfo, updates the stored password and opens the next screen. The save
 * switch is kept by the model, so its value stays the same across screens.
 */
package com.taltalia.qvfun.device.add.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.device.add.contract.DeviceAddRouterInfoContract;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

/**
 * Fills in the router Wi-Fi, checks the password and picks the config step: voice for devices
 * that default to it, otherwise the device's hotspot, with a hint to join it first while the
 * phone is on another Wi-Fi.
 */
public class DeviceAddRouterInfoPresenter extends MvpPresenter<DeviceAddRouterInfoContract.Model, DeviceAddRouterInfoContract.View>
        implements DeviceAddRouterInfoContract.Presenter {
    /**
     * WPA needs at least 8 characters; an open network has no password.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;

    public DeviceAddRouterInfoPresenter(DeviceAddRouterInfoContract.Model model, DeviceAddRouterInfoContract.View view) {
        super(model, view);
    }

    @Override
    public boolean isSavePassword() {
        return getModel().isSavePassword();
    }

    @Override
    public void setSavePassword(boolean save) {
        getModel().setSavePassword(save);
    }

    @Override
    public void queryCurrentWifi() {
        // A network picked in the Wi-Fi list wins over whatever network the phone is joined to.
        String ssid = getView().getDeviceAddInfo().getTargetName();
        if (TextUtils.isEmpty(ssid)) {
            ssid = getModel().getCurrentSsid();
        }
        if (TextUtils.isEmpty(ssid)) {
            getView().showNetworkUnavailable();
            return;
        }
        // With saving off the field starts blank, even if a password was kept earlier.
        String password = isSavePassword() ? getModel().getSavedPassword(ssid) : null;
        getView().showCurrentWifiInfo(ssid, password == null ? "" : password);
    }

    @Override
    public void submitWifiInfo(String ssid, String password) {
        // Example: "abc12345" passes, "abc123" (6 characters) is rejected, and an empty or null
        // password passes as an open network.
        if (!TextUtils.isEmpty(password) && password.length() < MIN_PASSWORD_LENGTH) {
            getView().showPasswordTooShort();
            return;
        }
        DeviceAddInfo info = getView().getDeviceAddInfo();
        info.setRouterInfo(ssid, password);
        // Passing null removes the stored entry, so with saving off any password kept for this
        // SSID is forgotten.
        getModel().savePassword(ssid, isSavePassword() ? password : null);

        DeviceConfigInfo config = info.getDeviceConfigInfo();
        if (config != null && config.getConfigDefault() == DeviceConfigInfo.CONFIG_VOICE) {
            getView().toVoiceWifiSet();
        } else {
            // When the phone is on no Wi-Fi and the info has no apName, both values are null and
            // the tip is not shown.
            getView().toApWifiSet(!TextUtils.equals(getModel().getCurrentSsid(), info.getApName()));
        }
    }
}
