/*
 * The alarm switch goes through setAlarmEnabled, the sensitivity through the full alarm config,
 * and move detection through an int config. The schedule is read and written whole. Each call acts
 * on the device's cid and reports through the listener.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmConfig;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.MotionAlarmContract;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;

import java.util.List;

/**
 * The motion alarm is the device's alarm config (switch and sensitivity) and alarm schedule;
 * move detection is an int config, 1 on and 0 off.
 */
public class MotionAlarmModel extends BaseDeviceModel implements MotionAlarmContract.Model {
    /**
     * Passed to setDeviceIntConfig as the config type for move detection.
     */
    static final int EVENT_MOVE_DETECTION = 4;

    @Override
    public void setMotionDetection(boolean open, SimpleLoadListener listener) {
        // Flips only the switch; the sensitivity is left as the device has it.
        DeviceManager.getInstance().setAlarmEnabled(device.getCid(), open, listener);
    }

    @Override
    public void setMoveDetection(boolean open, SimpleLoadListener listener) {
        DeviceManager.getInstance().setDeviceIntConfig(device.getCid(), EVENT_MOVE_DETECTION, 0, open ? 1 : 0, listener);
    }

    @Override
    public void setSensitivity(int sensitivity, SimpleLoadListener listener) {
        // The config carries the switch too, so the present one goes with it.
        QvAlarmConfig config = new QvAlarmConfig(device.isMotionDetection(), null, sensitivity, null);
        // For example, with the alarm on, setSensitivity(3) sends a config of true and 3.
        DeviceManager.getInstance().setAlarmConfigEx(device.getCid(), config, listener);
    }

    @Override
    public void getAlarmPrograms(LoadListener<List<QvDeviceAlarmProgramInfo>> listener) {
        DeviceManager.getInstance().getAlarmPrograms(device.getCid(), listener);
    }

    @Override
    public void setAlarmPrograms(List<QvDeviceAlarmProgramInfo> programs, SimpleLoadListener listener) {
        DeviceManager.getInstance().setAlarmPrograms(device.getCid(), programs, listener);
    }
}
