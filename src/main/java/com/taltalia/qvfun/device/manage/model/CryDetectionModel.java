/*
 * Sends cry detection to the device as two int configs in sequence, switch then level, with one
 * result code for both. Refreshing reads all of the device's info back into the Device.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.CryDetectionContract;

/**
 * Cry detection is two int configs of the device: the switch and the sensitivity.
 */
public class CryDetectionModel extends BaseDeviceModel implements CryDetectionContract.Model {
    /**
     * Passed to setDeviceIntConfig as the config type for the cry switch; EVENT_CRY_SENSITIVITY
     * does the same for the level.
     */
    static final int EVENT_CRY_DETECTION = 5;
    static final int EVENT_CRY_SENSITIVITY = 6;

    @Override
    public void setCryDetection(boolean open, int level, SimpleLoadListener listener) {
        DeviceManager manager = DeviceManager.getInstance();
        manager.setDeviceIntConfig(device.getCid(), EVENT_CRY_DETECTION, 0, open ? 1 : 0, code -> {
            // The level is sent only once the switch is taken, so one code answers both.
            if (code != 0) {
                listener.onResult(code);
            } else {
                manager.setDeviceIntConfig(device.getCid(), EVENT_CRY_SENSITIVITY, 0, level, listener);
            }
        });
    }

    @Override
    public void refreshDeviceInfo(SimpleLoadListener listener) {
        // Uses the app's DeviceManager, not the imported devicectrl one, so the whole Device is
        // refreshed, not one config.
        com.taltalia.qvfun.publico.sdk.DeviceManager.getInstance().refreshDeviceAllInfo(device, listener);
    }
}
