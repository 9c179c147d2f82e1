/*
 * Picks the device call by modifyType, and on success keeps the new password on the Device and
 * stores it before the listener hears the code.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.VerificationCodeModifyContract;

/**
 * The device password goes through modifyPassword (the layer keeps the new auth code on its own
 * device), the unlock password through setCredentials, the pair of the verifyPassword check that
 * the share gate and the unlock switches run on it.
 */
public class VerificationCodeModifyModel extends BaseDeviceModel implements VerificationCodeModifyContract.Model {

    @Override
    public void modifyPassword(int modifyType, String oldPassword, String newPassword, SimpleLoadListener listener) {
        // Only type 1 is the unlock password; 0, 3 and any other value change the device password.
        if (modifyType == 1) {
            DeviceManager.getInstance().setCredentials(device.getCid(), oldPassword, newPassword, code -> {
                if (code == 0) {
                    // Set only on success, so a refused change leaves the stored unlock password
                    // unchanged.
                    device.setUnlockPassword(newPassword);
                    device.update();
                }
                listener.onResult(code);
            });
        } else {
            DeviceManager.getInstance().modifyPassword(device.getCid(), oldPassword, newPassword, code -> {
                if (code == 0) {
                    // The new device password becomes the Device's auth code.
                    device.setAuthCode(newPassword);
                    device.update();
                }
                listener.onResult(code);
            });
        }
    }
}
