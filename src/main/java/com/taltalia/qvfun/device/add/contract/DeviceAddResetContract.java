/*
 * Declares the reset step's roles. The presenter reads the config through View.getDeviceAddInfo,
 * asks the view to show the hints for one reset type, and then sends it on to one of two screens.
 * The model has no methods.
 */
package com.taltalia.qvfun.device.add.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;

/**
 * Reset step: the reset instructions for the device's category, then the next step.
 */
public interface DeviceAddResetContract {

    interface Model {
    }

    interface View {
        DeviceAddInfo getDeviceAddInfo();

        void showResetHint(int resetType);

        void toRouterInfo();

        void toConfigWay();
    }

    interface Presenter extends BasePresenter {
        /**
         * Shows the instructions for the reset type: the device's category, -100 when the QR
         * code told none.
         */
        void loadResetType();

        /**
         * Goes on to the router Wi-Fi, or first to choosing the config way when the device has
         * no default way.
         */
        void checkNextStep();
    }
}
