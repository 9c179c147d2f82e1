package com.taltalia.qvfun.device.manage.common;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * Presenter of a screen bound to one device channel (see BaseDeviceActivity).
 */
public interface DevicePresenter extends BasePresenter {
}
