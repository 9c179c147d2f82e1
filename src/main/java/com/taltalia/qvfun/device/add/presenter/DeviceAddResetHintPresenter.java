/*
 * Presenter for the reset-hint screen that only hands the given model and view to MvpPresenter and
 * adds no behaviour of its own.
 */
package com.taltalia.qvfun.device.add.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.device.add.contract.DeviceAddResetHintContract;

public class DeviceAddResetHintPresenter extends MvpPresenter<DeviceAddResetHintContract.Model, DeviceAddResetHintContract.View>
        implements DeviceAddResetHintContract.Presenter {

    public DeviceAddResetHintPresenter(DeviceAddResetHintContract.Model model, DeviceAddResetHintContract.View view) {
        super(model, view);
    }
}
