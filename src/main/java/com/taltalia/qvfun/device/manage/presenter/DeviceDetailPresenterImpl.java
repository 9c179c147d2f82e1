/*
 * loadDeviceInfo draws the view from the Device alone: model, network address, version and
 * battery. Items with no value are hidden. refreshDeviceStatus asks the model to refresh the
 * Device, draws again, then fetches the upgrade status and draws once more. Callbacks that arrive
 * after the view is gone do nothing.
 */
package com.taltalia.qvfun.device.manage.presenter;

import android.text.TextUtils;

import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.DeviceDetailContract;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * Shows what the Device knows, then asks the device for its information and upgrade status and
 * shows them again.
 */
public class DeviceDetailPresenterImpl extends
        BaseDevicePresenter<DeviceDetailContract.Model, DeviceDetailContract.DeviceDetailView>
        implements DeviceDetailContract.DeviceDetailPresenter {

    public DeviceDetailPresenterImpl(DeviceDetailContract.Model model, DeviceDetailContract.DeviceDetailView view) {
        super(model, view);
    }

    @Override
    public void loadDeviceInfo() {
        Device device = getDevice();
        // Only the owner changes the device's network and firmware.
        boolean isOwner = device.isBindDevice() && !device.isShareDevice();
        getView().setUid(device.getCid());
        getView().setDeviceModel(device.getDeviceType());
        // Item 0 is the device model, 1 the IP address, 3 the battery; this method never sets item
        // 2.
        getView().setDeviceItemVisible(0, !TextUtils.isEmpty(device.getDeviceType()));
        // A Device with no network config counts as having no IP, so item 1 is hidden.
        String ip = device.getNetworkConfigInfo() != null ? device.getNetworkConfigInfo().getIp() : null;
        getView().setDeviceItemVisible(1, !TextUtils.isEmpty(ip));
        getView().setIpAddress(isOwner, ip);
        getView().setVersionStatus(device.getUpgradeStatus(), isOwner, device.getCurrentVersion());
        Integer batteryIconRes = getModel().getBatteryIconRes();
        getView().setDeviceItemVisible(3, batteryIconRes != null);
        // The battery level is read only when there is an icon, so the Device's battery info is
        // read only then.
        if (batteryIconRes != null) {
            getView().setBatteryLevel(batteryIconRes, device.getBatterInfo().getPower());
        }
    }

    @Override
    public void refreshDeviceStatus() {
        getModel().refreshDeviceInfo(code -> {
            if (!isViewAttached()) {
                return;
            }
            // A failed refresh shows the error and skips the upgrade status fetch.
            if (code != 0) {
                getView().showError(code);
                return;
            }
            loadDeviceInfo();
            // The view is drawn again when the status returns, whatever the result, from what the
            // Device then holds.
            getModel().fetchUpgradeStatus(result -> {
                if (isViewAttached()) {
                    loadDeviceInfo();
                }
            });
        });
    }
}
