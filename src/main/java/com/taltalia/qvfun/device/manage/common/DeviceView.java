/*
 * Declares what a device screen gives its presenter: the device and channel it shows, its connect
 * mode, and the Activity that hosts it.
 */
package com.taltalia.qvfun.device.manage.common;

import android.app.Activity;

import com.qing.mvpart.mvp.IView;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * View of a device screen: the device and channel it was opened for (BaseDeviceActivity has them
 * before its presenter is built) and the activity that shows it.
 */
public interface DeviceView extends IView {
    Device getDevice();

    Channel getChannel();

    int getConnectMode();

    Activity getActivity();
}
