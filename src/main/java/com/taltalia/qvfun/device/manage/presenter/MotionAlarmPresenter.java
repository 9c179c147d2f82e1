/*
 * Each switch inverts a Device flag, sends it through the model, and on code 0 writes it back and
 * calls update(). onSwitchResult then redraws through queryMotionDetection, so a refused switch
 * shows its old state again. Sensitivity goes the same way but is not redrawn. The alarm programs
 * are read and saved through the model only, never kept on the Device. A failed save reloads them.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.godrej.seethruplus.R;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.MotionAlarmContract;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;

import java.util.List;

/**
 * Motion alarm settings. A switch changes the Device only after the device has taken it; the view
 * then shows the Device's state again.
 */
public class MotionAlarmPresenter extends
        BaseDevicePresenter<MotionAlarmContract.Model, MotionAlarmContract.MotionAlarmView>
        implements MotionAlarmContract.MotionAlarmPresenterContract {

    /**
     * The six steps of a sensitivity seek bar, from the lowest.
     */
    public enum SensitivityLevel {
        LOWEST, LOWER, LOW, HIGH, HIGHER, HIGHEST;

        /**
         * The level of a seek bar position (from 0); positions past the ends take the end levels.
         */
        public static SensitivityLevel of(int progress) {
            SensitivityLevel[] levels = values();
            // Clamps to 0..5: progress 2 gives LOW, -1 gives LOWEST, 9 gives HIGHEST.
            return levels[Math.max(0, Math.min(progress, levels.length - 1))];
        }
    }

    public MotionAlarmPresenter(MotionAlarmContract.Model model, MotionAlarmContract.MotionAlarmView view) {
        super(model, view);
    }

    @Override
    public void switchMotionDetection() {
        // Captured before the call, so the value written on success is the one that was sent.
        boolean open = !getDevice().isMotionDetection();
        getModel().setMotionDetection(open, code -> {
            if (code == 0) {
                getDevice().setMotionDetection(open);
                getDevice().update();
            }
            onSwitchResult(code);
        });
    }

    @Override
    public void switchMoveDetection() {
        boolean open = !getDevice().isMoveDetection();
        getModel().setMoveDetection(open, code -> {
            if (code == 0) {
                getDevice().setMoveDetection(open);
                getDevice().update();
            }
            onSwitchResult(code);
        });
    }

    /**
     * Shared by both switches. It shows an error only for a nonzero code but always redraws from
     * the Device.
     */
    private void onSwitchResult(int code) {
        if (!isViewAttached()) {
            return;
        }
        if (code != 0) {
            getView().showError(code);
        }
        queryMotionDetection();
    }

    @Override
    public void queryMotionDetection() {
        boolean isOn = getDevice().isMotionDetection();
        // The sensitivity row follows the motion alarm switch, like the move detection row below.
        getView().showMotionDetectionState(isOn);
        getView().showSensitivityLayout(isOn);
        // Move detection belongs to the motion alarm, so its row shows only while the alarm is on.
        getView().showMoveDetectionLayout(isOn);
        getView().showMoveDetectionState(getDevice().isMoveDetection());
    }

    @Override
    public void queryAlarmProgram() {
        getModel().getAlarmPrograms(this::onAlarmPrograms);
    }

    private void onAlarmPrograms(QvResult<List<QvDeviceAlarmProgramInfo>> result) {
        if (!isViewAttached()) {
            return;
        }
        // Success passes the list as returned; any other result shows only its code, and the list
        // on screen is left as it was.
        if (result.retSuccess()) {
            getView().showAlarmProgramList(result.getResult());
        } else {
            getView().showError(result.getCode());
        }
    }

    @Override
    public void setSensitivity(int progress, SensitivityLevel level) {
        // The device counts from 1, the seek bar from 0.
        int sensitivity = progress + 1;
        // Seek bar position 4 is sent as 5, and 5 is what the Device keeps.
        getModel().setSensitivity(sensitivity, code -> {
            if (code == 0) {
                // Stored even if the view has gone. On failure nothing is redrawn, so this code
                // never moves the seek bar back.
                getDevice().setMotionDetectionSensitivity(sensitivity);
                getDevice().update();
            } else if (isViewAttached()) {
                getView().showError(code);
            }
        });
    }

    @Override
    public void saveAlarmProgram(List<QvDeviceAlarmProgramInfo> programs) {
        // The list is sent as given; success shows only a message, since the programs are not
        // stored on the Device.
        getModel().setAlarmPrograms(programs, code -> {
            if (!isViewAttached()) {
                return;
            }
            if (code == 0) {
                getView().showMessage(R.string.key_modify_success);
            } else {
                getView().showError(code);
                // Reloads the programs so the list shows what the device still holds instead of
                // the refused edits.
                queryAlarmProgram();
            }
        });
    }
}
