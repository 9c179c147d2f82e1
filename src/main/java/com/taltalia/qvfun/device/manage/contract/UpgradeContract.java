/*
 * The presenter loads the versions into the view and starts the upgrade through the model, which
 * reports progress through a callback; the state is shown as text.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * The device's firmware: its current and newest version, and the upgrade to the newest.
 */
public interface UpgradeContract {
    /**
     * Extends the detail model, not DeviceModel, so the upgrade model can also refresh the device,
     * fetch the upgrade status and give the battery icon.
     */
    interface Model extends DeviceDetailContract.Model {
        void startUpgrade(QvProgressCallBack callBack);
    }

    interface View extends DeviceView {
        /**
         * canUpgrade: a newer version is there and no upgrade runs.
         */
        void showVersions(String currentVersion, String latestVersion, boolean canUpgrade);

        void showUpgradeState(String state);
    }

    interface Presenter extends DevicePresenter {
        void loadVersions();

        void startUpgrade();
    }
}
