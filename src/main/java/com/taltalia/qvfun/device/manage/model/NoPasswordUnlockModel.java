/*
 * Each setter writes one switch on the Device and stores the Device at once, with no call to the
 * device itself.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.NoPasswordUnlockContract;

/**
 * The two unlock switches are the phone's own settings for the device, kept on the Device.
 */
public class NoPasswordUnlockModel extends BaseDeviceModel implements NoPasswordUnlockContract.Model {

    @Override
    public void setNoPasswordUnlockEnabled(boolean enabled) {
        device.setDeviceSwitchStateNoPasswordUnlock(enabled);
        // update follows each set so the stored Device holds the new switch.
        device.update();
    }

    @Override
    public void setBiologicalUnlockEnabled(boolean enabled) {
        device.setDeviceSwitchStateBiologicalUnlock(enabled);
        device.update();
    }
}
