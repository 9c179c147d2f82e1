/*
 * Loads the device's network config and shows it, or shows the error code, after hiding loading.
 * Saving sends the config as given, without checks here. Its callback goes through the base
 * presenter's wrapListener and reports onSaveSuccess on code 0, otherwise the error. Unlike the
 * load callback, it has no attachment check or hideLoading call of its own.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.StaticIpContract;

public class StaticIpPresenter extends BaseDevicePresenter<StaticIpContract.Model, StaticIpContract.View>
        implements StaticIpContract.Presenter {

    public StaticIpPresenter(StaticIpContract.Model model, StaticIpContract.View view) {
        super(model, view);
    }

    @Override
    public void loadNetworkConfig() {
        getView().showLoading();
        getModel().getNetworkConfig(result -> {
            // Returns before hideLoading, so a detached view is not touched at all.
            if (!isViewAttached()) {
                return;
            }
            getView().hideLoading();
            if (result.retSuccess()) {
                getView().showNetworkConfig(result.getResult());
            } else {
                getView().showError(result.getCode());
            }
        });
    }

    @Override
    public void saveNetworkConfig(QvNetworkConfigInfo config) {
        getView().showLoading();
        getModel().setNetworkConfig(config, wrapListener(code -> {
            if (code == 0) {
                getView().onSaveSuccess();
            } else {
                getView().showError(code);
            }
        }));
    }
}
