/*
 * Declares the one call a device model needs: receiving the device, channel and connect mode it
 * works on.
 */
package com.taltalia.qvfun.device.manage.common;

import com.qing.mvpart.mvp.IModel;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * Model of a device screen; BaseDevicePresenter hands it the screen's device, channel and connect
 * mode once.
 */
public interface DeviceModel extends IModel {
    void setDeviceInfo(Device device, Channel channel, int connectMode);
}
