/*
 * Declares the device detail screen's roles. The model refreshes the Device and fetches the
 * firmware upgrade status through listeners, and the presenter loads and refreshes the page. The
 * view fills each item and hides those that do not apply through setDeviceItemVisible.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;

/**
 * The device's details: uid, model, IP address, firmware version with its upgrade status, and
 * battery.
 */
public interface DeviceDetailContract {
    interface Model extends DeviceModel {
        /**
         * Reads the device's information into the Device.
         */
        void refreshDeviceInfo(SimpleLoadListener listener);

        void fetchUpgradeStatus(LoadListener<QvDeviceUpgradeStatusInfo> listener);

        /**
         * The battery icon, or null when the device has reported no battery yet.
         */
        Integer getBatteryIconRes();
    }

    interface DeviceDetailView extends DeviceView {
        /**
         * item: 0 model, 1 IP address, 2 version, 3 battery.
         */
        void setDeviceItemVisible(int item, boolean visible);

        void setUid(String uid);

        void setDeviceModel(String deviceModel);

        void setIpAddress(boolean enable, String ipAddress);

        void setVersionStatus(int status, boolean enable, String currentVersion);

        void setBatteryLevel(int iconRes, int value);
    }

    interface DeviceDetailPresenter extends DevicePresenter {
        void loadDeviceInfo();

        void refreshDeviceStatus();
    }
}
