/*
 * The presenter loads the switch info and hands it to the view, and turns a tap on a channel into
 * a model call that carries only the ids and the wanted state.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;

/**
 * The device's smart switches, read from the device by their rooms, and each channel turned on or
 * off.
 */
public interface SmartSwitchContract {
    interface Model extends DeviceModel {
        void getSmartSwitchInfo(LoadListener<QvDeviceSmartSwitchInfo> listener);

        /**
         * switchId and channelId come from the Switch and SwitchChannel the presenter was given;
         * on is the state to set.
         */
        void controlSmartSwitch(int switchId, int channelId, boolean on, SimpleLoadListener listener);
    }

    interface View extends DeviceView {
        void showSmartSwitchInfo(QvDeviceSmartSwitchInfo info);
    }

    interface Presenter extends DevicePresenter {
        void loadSmartSwitchInfo();

        /**
         * Takes the objects the view shows, so the presenter reads their ids and works out the new
         * on state itself.
         */
        void controlSmartSwitch(QvDeviceSmartSwitchInfo.Switch sw, QvDeviceSmartSwitchInfo.SwitchChannel channel);
    }
}
