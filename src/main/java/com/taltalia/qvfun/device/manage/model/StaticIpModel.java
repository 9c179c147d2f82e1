/*
 * Reads the device's network config, and on a successful save also keeps the config on the Device
 * and stores it before the listener hears the code.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.StaticIpContract;

public class StaticIpModel extends BaseDeviceModel implements StaticIpContract.Model {

    @Override
    public void getNetworkConfig(LoadListener<QvNetworkConfigInfo> listener) {
        DeviceManager.getInstance().getNetworkConfig(device.getCid(), listener);
    }

    @Override
    public void setNetworkConfig(QvNetworkConfigInfo config, SimpleLoadListener listener) {
        DeviceManager.getInstance().setNetworkConfig(device.getCid(), config, code -> {
            // The Device is changed only once the device has taken the config, so a failed save
            // leaves it as it was.
            if (code == 0) {
                device.setNetworkConfigInfo(config);
                device.update();
            }
            // Called on success and failure alike, after the Device has been stored.
            listener.onResult(code);
        });
    }
}
