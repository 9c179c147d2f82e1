/*
 * The presenter loads the config through the model and shows it, then saves an edited config back
 * through the model. onSaveSuccess tells the view when the device has taken it. The model reports
 * results through listeners.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * The device's wired network settings, read from the device and saved to it.
 */
public interface StaticIpContract {
    interface Model extends DeviceModel {
        void getNetworkConfig(LoadListener<QvNetworkConfigInfo> listener);

        /**
         * On success the Device keeps the config, so the details show its address.
         */
        void setNetworkConfig(QvNetworkConfigInfo config, SimpleLoadListener listener);
    }

    interface View extends DeviceView {
        void showNetworkConfig(QvNetworkConfigInfo config);

        /**
         * Called once the save has succeeded, after the model has already stored the config on the
         * Device.
         */
        void onSaveSuccess();
    }

    interface Presenter extends DevicePresenter {
        void loadNetworkConfig();

        void saveNetworkConfig(QvNetworkConfigInfo config);
    }
}
