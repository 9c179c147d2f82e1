/*
 * The presenter shows the Device's cry state, refreshes it from the device and shows it again.
 * Each change sends the switch and the level together through the model. It writes them to the
 * Device only when the device accepts, then redraws from the Device. Every callback checks that
 * the view is still attached before using it.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.CryDetectionContract;

/**
 * Cry detection. The screen shows the Device's state as soon as the presenter is built, again once
 * the camera's own state is read (so switching on sends the camera's level, as shown), and after
 * every change the device has taken.
 */
public class CryDetectionPresenterImpl extends
        BaseDevicePresenter<CryDetectionContract.Model, CryDetectionContract.CryDetectionView>
        implements CryDetectionContract.CryDetectionPresenter {

    public CryDetectionPresenterImpl(CryDetectionContract.Model model, CryDetectionContract.CryDetectionView view) {
        super(model, view);
        // Shows the stored state at once, without waiting for the refresh.
        showState();
        getModel().refreshDeviceInfo(code -> {
            // The refresh may finish after the view is gone, so its result is dropped then; a
            // failed refresh still redraws the stored state.
            if (isViewAttached()) {
                showState();
            }
        });
    }

    private void showState() {
        getView().setCryDetectionState(getDevice().isCryDetection(), getDevice().getCrySensitivity());
    }

    @Override
    public void switchCryDetection() {
        // Flips the switch and keeps the present level.
        apply(!getDevice().isCryDetection(), getDevice().getCrySensitivity());
    }

    @Override
    public void setSensitivity(int index) {
        // The bar counts from 0, the device from 1.
        apply(getDevice().isCryDetection(), index + 1);
    }

    /**
     * Sends open and level together, so every change carries the full state.
     */
    private void apply(boolean open, int level) {
        getModel().setCryDetection(open, level, code -> {
            // The Device changes only on success.
            if (code == 0) {
                getDevice().setCryDetection(open);
                getDevice().setCrySensitivity(level);
                getDevice().update();
            }
            if (!isViewAttached()) {
                return;
            }
            // On failure the error is shown, and showState redraws the Device's old state, undoing
            // what the view showed.
            if (code != 0) {
                getView().showError(code);
            }
            showState();
        });
    }
}
