/*
 * Declares the cry detection screen's roles. The model sends the switch and level to the device
 * and reloads the camera's state, and both calls report through a SimpleLoadListener. The
 * presenter turns switch and seek-bar input into model calls, and the view shows the resulting
 * state and level.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * Cry detection: on/off and a sensitivity level from 1 to 6.
 */
public interface CryDetectionContract {
    interface Model extends DeviceModel {
        /**
         * Sends the switch and the level (1-based) to the device.
         */
        void setCryDetection(boolean open, int level, SimpleLoadListener listener);

        /**
         * Reads the camera's own cry detection state and level into the Device.
         */
        void refreshDeviceInfo(SimpleLoadListener listener);
    }

    interface CryDetectionView extends DeviceView {
        void setCryDetectionState(boolean open, int level);
    }

    interface CryDetectionPresenter extends DevicePresenter {
        void switchCryDetection();

        /**
         * index is the 0-based position of the seek bar.
         */
        void setSensitivity(int index);
    }
}
