/*
 * Sends each humanoid switch to the device as its own int config, and the listener gets the
 * device's code.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.HumanDetectionContract;

/**
 * Humanoid detection and tracking are int configs of the device, 1 on and 0 off.
 */
public class HumanDetectionModel extends BaseDeviceModel implements HumanDetectionContract.Model {
    /**
     * Passed to setDeviceIntConfig as the config type for humanoid detection; EVENT_HUMAN_TRACE
     * does the same for tracking.
     */
    static final int EVENT_HUMAN_DETECTION = 7;
    static final int EVENT_HUMAN_TRACE = 8;

    @Override
    public void setHumanDetection(boolean open, SimpleLoadListener listener) {
        DeviceManager.getInstance().setDeviceIntConfig(device.getCid(), EVENT_HUMAN_DETECTION, 0, open ? 1 : 0, listener);
    }

    @Override
    public void setHumanTrace(boolean open, SimpleLoadListener listener) {
        DeviceManager.getInstance().setDeviceIntConfig(device.getCid(), EVENT_HUMAN_TRACE, 0, open ? 1 : 0, listener);
    }
}
