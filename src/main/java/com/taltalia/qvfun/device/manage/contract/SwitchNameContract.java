/*
 * The presenter passes the indexes and names on to the model, which renames on the device, and the
 * view hears only of success.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * Renaming a smart switch and its channels: names[0] is the switch, names[i] channel i-1.
 */
public interface SwitchNameContract {
    interface Model extends DeviceModel {
        /**
         * roomIndex and switchIndex find the switch in the Device's smart switch info;
         * names.length may not exceed one plus the switch's channel count.
         */
        void modifySwitchName(int roomIndex, int switchIndex, String[] names, SimpleLoadListener listener);
    }

    interface SwitchNameView extends DeviceView {
        void onModifyNameSuccess();
    }

    interface SwitchNamePresenterContract extends DevicePresenter {
        void modifySwitchName(int roomIndex, int switchIndex, String[] names);
    }
}
