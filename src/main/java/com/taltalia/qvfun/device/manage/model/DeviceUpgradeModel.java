/*
 * Adds the firmware upgrade to the detail model, so one model serves both the version display and
 * the upgrade.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.qvfun.device.manage.contract.UpgradeContract;

public class DeviceUpgradeModel extends DeviceDetailModel implements UpgradeContract.Model {
    /**
     * The upgrade package type of the device's own firmware.
     */
    private static final int UPGRADE_TYPE_DEVICE = 0;

    @Override
    public void startUpgrade(QvProgressCallBack callBack) {
        // Progress and the end of the upgrade arrive through callBack, not through a result code.
        DeviceManager.getInstance().startUpgrade(device.getCid(), UPGRADE_TYPE_DEVICE, callBack);
    }
}
