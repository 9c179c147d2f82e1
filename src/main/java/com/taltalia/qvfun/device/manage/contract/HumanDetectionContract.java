/*
 * The presenter flips one of two switches, the model sends the new value to the device and answers
 * with a code through the listener, and the view shows each switch's state. The tracking switch
 * can also be hidden apart from its state.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * Humanoid detection and humanoid tracking, two switches.
 */
public interface HumanDetectionContract {
    interface Model extends DeviceModel {
        void setHumanDetection(boolean open, SimpleLoadListener listener);

        void setHumanTrace(boolean open, SimpleLoadListener listener);
    }

    interface HumanDetectionView extends DeviceView {
        void setHumanDetectionState(boolean open);

        void setHumanTraceState(boolean open);

        void setHumanTraceVisible(boolean visible);
    }

    interface HumanDetectionPresenter extends DevicePresenter {
        /**
         * Takes no argument, so the presenter works out the new value from the present state
         * itself.
         */
        void switchHumanDetection();

        void switchHumanTrace();
    }
}
