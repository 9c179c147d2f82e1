/*
 * loadSmartSwitchInfo shows loading, asks the model, and stores a successful result on the Device
 * before drawing it or the error. controlSmartSwitch sends the opposite of a channel's current
 * state and, whether it succeeded or not, runs the load again. Only that reload changes what is
 * drawn.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.SmartSwitchContract;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;

/**
 * Reads the smart switches into the Device (where the renaming page finds them) and shows them;
 * after a channel is switched they are read again, so the page shows what the device holds.
 */
public class SmartSwitchPresenter extends
        BaseDevicePresenter<SmartSwitchContract.Model, SmartSwitchContract.View>
        implements SmartSwitchContract.Presenter {

    public SmartSwitchPresenter(SmartSwitchContract.Model model, SmartSwitchContract.View view) {
        super(model, view);
    }

    @Override
    public void loadSmartSwitchInfo() {
        getView().showLoading();
        getModel().getSmartSwitchInfo(this::onSmartSwitchInfo);
    }

    private void onSmartSwitchInfo(QvResult<QvDeviceSmartSwitchInfo> result) {
        // Stored before the attachment check, so the Device gets the fresh data even after this
        // page has closed.
        if (result.retSuccess()) {
            getDevice().setSmartSwitchInfo(result.getResult());
        }
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        if (result.retSuccess()) {
            getView().showSmartSwitchInfo(result.getResult());
        } else {
            getView().showError(result.getCode());
        }
    }

    @Override
    public void controlSmartSwitch(QvDeviceSmartSwitchInfo.Switch sw, QvDeviceSmartSwitchInfo.SwitchChannel channel) {
        getView().showLoading();
        // The channel object is not changed here; its new state reaches the page only through the
        // reload below.
        getModel().controlSmartSwitch(sw.getId(), channel.getId(), !channel.isState(), code -> {
            if (!isViewAttached()) {
                return;
            }
            // The reload below shows loading again right after this hides it.
            getView().hideLoading();
            if (code != 0) {
                getView().showError(code);
            }
            // Runs on failure too, so a partly applied change is shown as the device reports it.
            loadSmartSwitchInfo();
        });
    }
}
