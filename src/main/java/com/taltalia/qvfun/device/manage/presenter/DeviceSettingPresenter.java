/*
 * Presenter for the device settings screen; it adds nothing to the base device presenter, which
 * copies the device, channel and connect mode from the view into the model.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.qvfun.device.manage.contract.DeviceSettingContract;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;

public class DeviceSettingPresenter extends BaseDevicePresenter<DeviceSettingContract.Model, DeviceSettingContract.View>
    implements DeviceSettingContract.Presenter {

  public DeviceSettingPresenter(DeviceSettingContract.Model model,
      DeviceSettingContract.View view) {
    super(model, view);
  }

}
