/*
 * The presenter turns taps into model calls: the alarm and move switches are flipped, the
 * sensitivity is sent as the device's value, and the schedule is read as a list and saved back as
 * a list. The model reports each result through a listener, and the view shows the switch states,
 * shows or hides the sensitivity and move-detection layouts, and lists the schedule. The two query
 * calls read the present state before the user changes anything.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;
import com.taltalia.qvfun.device.manage.presenter.MotionAlarmPresenter;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;

import java.util.List;

/**
 * Motion alarm: the alarm switch, move detection, the sensitivity and the alarm schedule.
 */
public interface MotionAlarmContract {
    interface Model extends DeviceModel {
        void setMotionDetection(boolean open, SimpleLoadListener listener);

        void setMoveDetection(boolean open, SimpleLoadListener listener);

        /**
         * sensitivity is the device's value, from 1.
         */
        void setSensitivity(int sensitivity, SimpleLoadListener listener);

        void getAlarmPrograms(LoadListener<List<QvDeviceAlarmProgramInfo>> listener);

        /**
         * Takes the whole schedule; MotionAlarmModel passes the list to the device in one call,
         * not entry by entry.
         */
        void setAlarmPrograms(List<QvDeviceAlarmProgramInfo> programs, SimpleLoadListener listener);
    }

    interface MotionAlarmView extends DeviceView {
        void showMotionDetectionState(boolean isOn);

        void showSensitivityLayout(boolean isOn);

        void showMoveDetectionLayout(boolean show);

        void showMoveDetectionState(boolean isOn);

        void showAlarmProgramList(List<QvDeviceAlarmProgramInfo> programInfos);
    }

    interface MotionAlarmPresenterContract extends DevicePresenter {
        void switchMotionDetection();

        void switchMoveDetection();

        void queryMotionDetection();

        void queryAlarmProgram();

        /**
         * Takes the bar's progress and a level from MotionAlarmPresenter, while the model takes
         * the device's value from 1, so the presenter does the conversion.
         */
        void setSensitivity(int progress, MotionAlarmPresenter.SensitivityLevel level);

        void saveAlarmProgram(List<QvDeviceAlarmProgramInfo> programs);
    }
}
