/*
 * Gives the settings screen the shared base device model and nothing more.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.DeviceSettingContract;

public class DeviceSettingModel extends BaseDeviceModel implements DeviceSettingContract.Model {
}
