/*
 * Reads the device's smart switch info and sends one channel's on or off state, each call keyed by
 * the device's cid.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.SmartSwitchContract;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchControl;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;

public class SmartSwitchModel extends BaseDeviceModel implements SmartSwitchContract.Model {

    @Override
    public void getSmartSwitchInfo(LoadListener<QvDeviceSmartSwitchInfo> listener) {
        DeviceManager.getInstance().getSmartSwitchInfo(device.getCid(), listener);
    }

    @Override
    public void controlSmartSwitch(int switchId, int channelId, boolean on, SimpleLoadListener listener) {
        // The ids and the state are wrapped in one QvDeviceSmartSwitchControl for the device.
        DeviceManager.getInstance().controlSmartSwitch(device.getCid(), new QvDeviceSmartSwitchControl(switchId, channelId, on), listener);
    }
}
