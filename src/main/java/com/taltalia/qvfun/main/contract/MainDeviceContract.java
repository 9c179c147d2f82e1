/*
 * Declares the device tab's contract. The presenter takes user actions such as share replies,
 * unlocking, setting the alarm, calling the elevator and switching sub-devices, and runs them
 * through the model. The model answers through listener callbacks, or through an Observable for
 * online state, and results reach the screen through DeviceListView. OnlineStatusListener lets the
 * model push single status changes keyed by device uid.
 */
package com.taltalia.qvfun.main.contract;

import android.app.Activity;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * The device tab: its model (MainDeviceModel, the cloud list, online state and the device
 * commands), its view and its presenter.
 */
public interface MainDeviceContract {

    interface MainDeviceModel extends IModel {
        /**
         * Asks the devices for their online state; emits once the states are known.
         */
        Observable<Integer> updateOnlineState(List<Device> devices);

        /**
         * The cloud device list arrives through the listener rather than as a return value.
         */
        void getAuthServerDevList(LoadListener<List<Device>> listener);

        /**
         * Accepts or refuses a device shared with this account.
         */
        void handleShareInvite(Device device, boolean accept, SimpleLoadListener listener);

        void setDeviceOnlineStatusListener(OnlineStatusListener listener);

        void callElevator(String cid, int panelNo, SimpleLoadListener listener);

        void setAlarm(String cid, int stateCode, String password, SimpleLoadListener listener);

        void unlock(String cid, int channelID, int ctrlAction, String password, SimpleLoadListener listener);

        void updateSubDevice(Device device, SubDevice subDevice, boolean on, SimpleLoadListener listener);
    }

    interface OnlineStatusListener {
        /**
         * status is an int whose values are set by the model.
         */
        void onStatusChanged(String uid, int status);
    }

    interface DeviceListView extends IView {
        Activity getActivity();

        void showDevices(List<Device> devices);

        void showDeviceList();

        void showRefreshing(boolean refreshing);

        void showShareRequest(Device device);

        void showShareCanceled(Device device);

        /**
         * Pairs with the presenter's unlockWithPassword, which carries the password that plain
         * unlock does not.
         */
        void showUnlockPasswordDialog(Device device, int channelNum, int accessType);

        /**
         * loginState is an int code and is shown as given.
         */
        void updateLoginState(int loginState);

        void updateLightShortcut(boolean isOn);

        /**
         * Nothing on the device tab follows a handled action.
         */
        default void onActionHandled() {
        }
    }

    /**
     * Each action takes the Device it acts on, while the model's matching calls take the device's
     * cid.
     */
    interface DeviceListPresenterApi extends BasePresenter {
        void start();

        void replyShareRequest(Device device, boolean accept);

        void loadAccountMode();

        void callElevator(Device device, int panelNo);

        void setAlarm(Device device, int stateCode, String password);

        void unlockWithPassword(Device device, int channelID, int ctrlAction, String password);

        void unlock(Device device, int channelID, int ctrlAction);

        void handleAction(String msg);

        /**
         * The answer goes to the given DeviceManager callback, not to the view.
         */
        void checkDeviceAccess(Device device, DeviceManager.DeviceBindCallback callback);

        /**
         * Unlike the model's updateSubDevice, this takes no on/off value, so the presenter must
         * supply the new state itself.
         */
        void updateSubDevice(Device device, SubDevice subDevice);
    }
}
