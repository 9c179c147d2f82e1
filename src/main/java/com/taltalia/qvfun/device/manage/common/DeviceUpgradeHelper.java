/*
 * Fetches a device's upgrade status by its cid, copies the answer onto the Device object, and then
 * passes the raw result to the caller's listener.
 */
package com.taltalia.qvfun.device.manage.common;

import android.text.TextUtils;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;

public class DeviceUpgradeHelper {

  public static void fetchUpgradeStatus(Device device, LoadListener<QvDeviceUpgradeStatusInfo> listener) {
    DeviceManager.getInstance().getUpgradeStatus(device.getCid(),
            result -> applyUpgradeStatus(device, listener, result));
  }

  private static void applyUpgradeStatus(Device device, LoadListener listener,
                                         QvResult<QvDeviceUpgradeStatusInfo> result) {
    if (result.retSuccess()) {
      device.setUpgradeStatus(result.getResult().getStatus());
      // Version and release time are copied only when non-empty, so an empty answer keeps the
      // values already stored, while the status is always copied on success.
      if(!TextUtils.isEmpty(result.getResult().getVersion())) {
        device.setLatestVersion(result.getResult().getVersion());
      }
      if(!TextUtils.isEmpty(result.getResult().getTime())){
        device.setLatestVersionReleaseTime(result.getResult().getTime());
      }
    }
    // The listener is also called on failure, with the device left unchanged.
    listener.onResult(result);
  }
}
