/*
 * Reads the unlock QR code info of the device by its cid and hands it to the listener.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.UnlockQrCodeContract;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;

public class UnlockQrCodeModel extends BaseDeviceModel implements UnlockQrCodeContract.Model {

    @Override
    public void getUnlockQrCode(LoadListener<QvDeviceUnlockQrCodeInfo> listener) {
        DeviceManager.getInstance().getUnlockQrCode(device.getCid(), listener);
    }
}
