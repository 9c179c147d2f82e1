/*
 * Ties the settings screen's model, view and presenter to the shared device interfaces, adding no
 * calls of their own.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * The device settings screen; it only carries the device.
 */
public interface DeviceSettingContract {
    interface Model extends DeviceModel {
    }

    interface View extends DeviceView {
    }

    interface Presenter extends DevicePresenter {
    }
}
