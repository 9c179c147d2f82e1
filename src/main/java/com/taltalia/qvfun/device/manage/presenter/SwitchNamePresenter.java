/*
 * Shows loading and sends the names for the given room and switch index through the model. When
 * the view is still attached, it hides loading and reports success or the error code.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.SwitchNameContract;

/**
 * Sends a smart switch's new names to the device.
 */
public class SwitchNamePresenter extends
        BaseDevicePresenter<SwitchNameContract.Model, SwitchNameContract.SwitchNameView>
        implements SwitchNameContract.SwitchNamePresenterContract {

    public SwitchNamePresenter(SwitchNameContract.Model model, SwitchNameContract.SwitchNameView view) {
        super(model, view);
    }

    @Override
    public void modifySwitchName(int roomIndex, int switchIndex, String[] names) {
        getView().showLoading();
        // The indices and names array go to the model unchanged; no range or length check is made
        // here.
        getModel().modifySwitchName(roomIndex, switchIndex, names, code -> {
            if (!isViewAttached()) {
                return;
            }
            getView().hideLoading();
            if (code == 0) {
                getView().onModifyNameSuccess();
            } else {
                getView().showError(code);
            }
        });
    }
}
