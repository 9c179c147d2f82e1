package com.taltalia.qvfun.device.add.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.qvfun.device.add.contract.DeviceAddResetContract;

/**
 * The reset step reads everything from the DeviceAddInfo; it keeps nothing itself.
 */
public class DeviceAddResetModel extends BaseModel implements DeviceAddResetContract.Model {
}
