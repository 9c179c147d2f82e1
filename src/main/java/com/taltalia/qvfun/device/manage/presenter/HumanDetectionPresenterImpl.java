/*
 * Each switch inverts the Device's current flag and sends the new value through the model. On code
 * 0 it writes the value back to the Device and calls update(). Both switches end in onResult,
 * which redraws every row from the Device, so a refused change shows the old state again. The
 * constructor draws at once, so view and Device must be ready when it runs.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.HumanDetectionContract;

/**
 * Humanoid detection and tracking. Tracking follows the detected person, so its row shows only
 * while detection is on.
 */
public class HumanDetectionPresenterImpl extends
        BaseDevicePresenter<HumanDetectionContract.Model, HumanDetectionContract.HumanDetectionView>
        implements HumanDetectionContract.HumanDetectionPresenter {

    public HumanDetectionPresenterImpl(HumanDetectionContract.Model model, HumanDetectionContract.HumanDetectionView view) {
        super(model, view);
        showState();
    }

    private void showState() {
        getView().setHumanDetectionState(getDevice().isHumanDetection());
        getView().setHumanTraceState(getDevice().isHumanTrace());
        // Visibility follows the detection flag, not the trace flag, so a trace value stays on the
        // Device while its row is hidden.
        getView().setHumanTraceVisible(getDevice().isHumanDetection());
    }

    @Override
    public void switchHumanDetection() {
        // Captured before the call; on a nonzero code the Device is left as it was.
        boolean open = !getDevice().isHumanDetection();
        getModel().setHumanDetection(open, code -> {
            if (code == 0) {
                getDevice().setHumanDetection(open);
                getDevice().update();
            }
            onResult(code);
        });
    }

    @Override
    public void switchHumanTrace() {
        boolean open = !getDevice().isHumanTrace();
        getModel().setHumanTrace(open, code -> {
            if (code == 0) {
                getDevice().setHumanTrace(open);
                getDevice().update();
            }
            onResult(code);
        });
    }

    /**
     * The Device has already been updated by the caller, so leaving early on a detached view loses
     * only the redraw.
     */
    private void onResult(int code) {
        if (!isViewAttached()) {
            return;
        }
        if (code != 0) {
            getView().showError(code);
        }
        showState();
    }
}
