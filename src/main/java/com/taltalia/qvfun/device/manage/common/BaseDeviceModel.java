/*
 * Holds the device, channel and connect mode handed in by setDeviceInfo for subclasses to use; all
 * three stay null or 0 until that call.
 */
package com.taltalia.qvfun.device.manage.common;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * Keeps the device, channel and connect mode a device model works on.
 */
public class BaseDeviceModel extends BaseModel implements DeviceModel {
    protected Device device;
    protected Channel channel;
    protected int connectMode;

    @Override
    public void setDeviceInfo(Device device, Channel channel, int connectMode) {
        this.device = device;
        this.channel = channel;
        this.connectMode = connectMode;
    }
}
