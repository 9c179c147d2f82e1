/*
 * Answers the detail screen's questions about the device: it refreshes all the device's info,
 * fetches the upgrade status through DeviceUpgradeHelper and gives the battery icon. All three act
 * on the model's device.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.common.DeviceUpgradeHelper;
import com.taltalia.qvfun.device.manage.contract.DeviceDetailContract;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;

public class DeviceDetailModel extends BaseDeviceModel implements DeviceDetailContract.Model {

    @Override
    public void refreshDeviceInfo(SimpleLoadListener listener) {
        DeviceManager.getInstance().refreshDeviceAllInfo(device, listener);
    }

    @Override
    public void fetchUpgradeStatus(LoadListener<QvDeviceUpgradeStatusInfo> listener) {
        DeviceUpgradeHelper.fetchUpgradeStatus(device, listener);
    }

    @Override
    public Integer getBatteryIconRes() {
        // Null when no icon can be given; DeviceDetailPresenterImpl then hides the battery item.
        return DeviceManager.getInstance().getBatteryIconRes(device);
    }
}
