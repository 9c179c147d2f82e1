/*
 * Empty model for the reset-hint screen; it adds nothing to BaseModel.
 */
package com.taltalia.qvfun.device.add.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.qvfun.device.add.contract.DeviceAddResetHintContract;

public class DeviceAddResetHintModel extends BaseModel implements DeviceAddResetHintContract.Model {
}
