/*
 * Decides what the reset step shows and where it goes next. It reads the DeviceConfigInfo from the
 * view's DeviceAddInfo on each call instead of keeping a copy.
 */
package com.taltalia.qvfun.device.add.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.device.add.contract.DeviceAddResetContract;
import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

/**
 * The reset type is the category of the device's config; a device whose QR code told no config
 * has type -100 (only the general hint).
 */
public class DeviceAddResetPresenter extends MvpPresenter<DeviceAddResetContract.Model, DeviceAddResetContract.View>
        implements DeviceAddResetContract.Presenter {
    public static final int RESET_TYPE_UNKNOWN = -100;

    public DeviceAddResetPresenter(DeviceAddResetContract.Model model, DeviceAddResetContract.View view) {
        super(model, view);
    }

    /**
     * Expects the view to return a non-null DeviceAddInfo; only the config inside it may be null.
     */
    private DeviceConfigInfo getConfig() {
        return getView().getDeviceAddInfo().getDeviceConfigInfo();
    }

    @Override
    public void loadResetType() {
        DeviceConfigInfo config = getConfig();
        getView().showResetHint(config == null ? RESET_TYPE_UNKNOWN : config.getCategory());
    }

    @Override
    public void checkNextStep() {
        // A device with no default way has the user choose one first; the choice comes back as
        // its config default. A device with no config goes on with the hotspot way.
        DeviceConfigInfo config = getConfig();
        // Example: a config whose default is CONFIG_NONE leads to toConfigWay, while CONFIG_VOICE,
        // CONFIG_AP or no config at all lead to toRouterInfo.
        if (config != null && config.getConfigDefault() == DeviceConfigInfo.CONFIG_NONE) {
            getView().toConfigWay();
        } else {
            getView().toRouterInfo();
        }
    }
}
