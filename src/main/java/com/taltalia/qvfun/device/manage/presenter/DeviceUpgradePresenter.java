/*
 * Shows the cached versions at once, then again after the model's status fetch, so the screen
 * never waits on the device. startUpgrade raises the upgrading flag, which withholds the upgrade
 * offer from the view until onSuccess or onFail clears it. Only on success is the device info
 * refreshed and loadVersions run again. Every callback checks isViewAttached before drawing, but
 * the flag is reset even when the view is gone.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.godrej.seethruplus.R;
import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.UpgradeContract;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

/**
 * Shows the versions the Device knows, then the device's upgrade status. The upgrade reports
 * progress until the device has the new firmware; the device's information is then read again, so
 * the new version shows.
 */
public class DeviceUpgradePresenter extends BaseDevicePresenter<UpgradeContract.Model, UpgradeContract.View>
        implements UpgradeContract.Presenter {
    /**
     * True only from startUpgrade until the upgrade reports success or failure; while it is set,
     * showVersions always passes false as its third argument.
     */
    private boolean upgrading;

    public DeviceUpgradePresenter(UpgradeContract.Model model, UpgradeContract.View view) {
        super(model, view);
    }

    @Override
    public void loadVersions() {
        showVersions();
        // The result itself is never read; the callback only redraws from getDevice() once the
        // fetch has returned.
        getModel().fetchUpgradeStatus(result -> {
            if (isViewAttached()) {
                showVersions();
            }
        });
    }

    private void showVersions() {
        Device device = getDevice();
        // Third argument: true only when no upgrade runs here and the Device's upgrade status
        // equals 4; status 4 with upgrading set gives false, as does any other status.
        getView().showVersions(device.getCurrentVersion(), device.getLatestVersion(),
                !upgrading && device.getUpgradeStatus() == 4);
    }

    @Override
    public void startUpgrade() {
        upgrading = true;
        showVersions();
        getView().showUpgradeState(getString(R.string.key_upgrading));
        getModel().startUpgrade(new QvProgressCallBack() {
            @Override
            public void onProgress(int progress) {
                if (isViewAttached()) {
                    // The progress value is not used; the same upgrading text is shown again on
                    // each report.
                    getView().showUpgradeState(getString(R.string.key_upgrading));
                }
            }

            @Override
            public void onSuccess() {
                // Cleared before the attachment check, so a detached view does not leave the flag
                // stuck at true.
                upgrading = false;
                if (isViewAttached()) {
                    getView().showUpgradeState(getString(R.string.key_upgrade_success));
                    // The refresh starts only while the view is attached; loadVersions then
                    // fetches the status again and redraws.
                    getModel().refreshDeviceInfo(code -> {
                        if (isViewAttached()) {
                            loadVersions();
                        }
                    });
                }
            }

            @Override
            public void onFail(int code) {
                upgrading = false;
                if (isViewAttached()) {
                    getView().showUpgradeState(DeviceManager.getInstance().getRetString(code));
                    showVersions();
                }
            }
        });
    }
}
