/*
 * Presenter for the device tab. start() shows the cached static DeviceList.mList at once, then
 * asks the model for the server list; handleDeviceListResult filters that list, stores it through
 * DeviceList.setDeviceList and redraws once online states are refreshed. The static DeviceList
 * fields and AppData are shared with other screens, so what this presenter stores there is what
 * they read. Every shortcut action follows one pattern: showLoading, a model call with a callback,
 * then an isViewAttached check, hideLoading, and either showError with the code or a success
 * message.
 */
package com.taltalia.qvfun.main.presenter;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.ProgressDialogHelper;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.main.contract.MainDeviceContract.DeviceListPresenterApi;
import com.taltalia.qvfun.main.contract.MainDeviceContract.DeviceListView;
import com.taltalia.qvfun.main.contract.MainDeviceContract.MainDeviceModel;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.BaseActivity;
import com.taltalia.qvfun.publico.base.BaseObserver;
import com.taltalia.qvfun.publico.base.BasePresenter;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.User;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.util.BiometricHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the account's devices, moves pending share invites out of the list, keeps online state
 * current and runs shortcut actions (elevator, alarm, unlock). Callbacks check isViewAttached()
 * before touching the view.
 */
public class MainDevicePresenter extends BasePresenter<MainDeviceModel, DeviceListView> implements DeviceListPresenterApi {

    /**
     * Built from the view's activity and handed to BiometricHelper in unlock() so that the
     * biometric prompt has a host.
     */
    private final ProgressDialogHelper dialogHelper;

    public MainDevicePresenter(MainDeviceModel model, DeviceListView view) {
        super(model, view);
        // Runs before dialogHelper is assigned, which is fine because the listeners only call
        // showDeviceList. The cast on the next line throws if the view's activity is not a
        // FragmentActivity.
        registerDeviceListeners();
        dialogHelper = new ProgressDialogHelper((FragmentActivity) getView().getActivity());
    }

    @SuppressLint("CheckResult")
    @Override
    public void start() {
        // The cached list is shown first so the screen is not empty during the network call. The
        // first online-state update works on that old list and only logs its result.
        getView().showRefreshing(true);
        showDeviceList();
        getModel().updateOnlineState(DeviceList.mList).subscribe(new BaseObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                Logger.log("update online state " + integer);
            }
        });

        getModel().getAuthServerDevList(result -> handleDeviceListResult(result));
    }

    /**
     * Code 0 carries the list. -10014 and -10005 are treated as an account with no devices, so the
     * stored list is replaced by an empty one. -1 only stops the spinner. Any other code stops the
     * spinner and shows the code only when AppConfig allows error codes.
     */
    private void handleDeviceListResult(QvResult result) {
        Logger.log("getAuthServerDevList ret = " + result.getCode());

        List<Device> deviceList;
        switch (result.getCode()) {
            case 0:
                // Unchecked cast: a result with code 0 is expected to hold a List<Device>.
                deviceList = (List<Device>) result.getResult();
                break;
            case -10014:
            case -10005:
                deviceList = new ArrayList<>();
                break;
            case -1:
                if (isViewAttached()) getView().showRefreshing(false);
                return;
            default:
                if (isViewAttached()) {
                    getView().showRefreshing(false);
                    if (AppConfig.getInstance().isShowErrorCode()) {
                        getView().showError(result.getCode());
                    }
                }
                return;

        }

        Device firstWaitingDevice = null;
        // Share filtering runs only for account type 0. For other types, mWaitAcceptShareList
        // keeps its previous contents and every device stays in the list.
        if (AppData.getAccountType() == 0) {
            DeviceList.mWaitAcceptShareList.clear();
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // The first device with share status 0 is remembered for the prompt whether or not
                // it is removed. For example, with [A accepted, B status 0 not accepted, C status
                // 0 not accepted], B is prompted and both B and C move to the wait list.
                if (firstWaitingDevice == null && device.getShareStatus() == 0) {
                    Logger.log("wait accept device: " + device.getDeviceName());
                    firstWaitingDevice = device;
                }
                if (!device.isAcceptShare()) {
                    // Removing through the iterator avoids ConcurrentModificationException, but it
                    // needs a modifiable list from the model.
                    iterator.remove();
                    DeviceList.mWaitAcceptShareList.add(device);
                }
            }
        }
        // A final copy is needed because the anonymous observer below captures it.
        final Device finalWaitingDevice = firstWaitingDevice;

        User user = AppData.getUser();
        if (user != null) {
            // The count is taken after pending shares are removed, so it includes only accepted
            // devices.
            user.setDeviceCount(deviceList.size());
        }

        DeviceList.setDeviceList(deviceList, new SimpleLoadListener() {
            @Override
            public void onResult(int ret) {
                // The ret value is ignored. The list is redrawn as soon as it is stored, before
                // online states arrive.
                showDeviceList();
                getModel().updateOnlineState(deviceList)
                        .map(integer -> {
                            // For guests, this collects devices that are share devices but are not
                            // bound to the server. For signed-in users the list stays empty, so
                            // nothing is unbound.
                            List<Device> list = new ArrayList<>();
                            if (AppData.isGuest()) {
                                for (Device device : DeviceList.mList) {
                                    if (!device.isBingToSever() && device.isShareDevice())
                                        list.add(device);
                                }
                            }
                            return list;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<List<Device>>() {
                            @Override
                            public void onNext(List<Device> list) {
                                if (isViewAttached()) {
                                    getView().showRefreshing(false);
                                    for (Device device : list) {
                                        // Each collected device is unbound through DeviceManager.
                                        // The unbind result is only logged, and the view is told
                                        // that the share was canceled.
                                        DeviceManager.getInstance().unbindDevice(device, i -> {
                                            Logger.log("delete ret: " + i);
                                        });
                                        getView().showShareCanceled(device);
                                    }
                                    //展示待接受分享设备
                                    if (finalWaitingDevice != null) {
                                        // Only the first waiting device is prompted, and only
                                        // after online states and canceled shares are handled. The
                                        // others stay in mWaitAcceptShareList.
                                        getView().showShareRequest(finalWaitingDevice);
                                    }
                                    showDeviceList();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Stops the spinner on failure so that the refresh indicator is
                                // not left running.
                                super.onError(e);
                                if (isViewAttached()) getView().showRefreshing(false);
                            }
                        });
            }
        });
    }

    @Override
    public void replyShareRequest(Device device, boolean accept) {
        getView().showLoading();
        getModel().handleShareInvite(device, accept, result -> onShareReplyDone(result));
    }

    private void onShareReplyDone(int result) {
        if (!isViewAttached()) return;
        getView().hideLoading();
        if (result != 0) {
            getView().showError(result);
            return;
        }
        // After a successful reply, the whole load runs again so the accepted device joins the
        // list and the wait list is rebuilt.
        start();
    }

    @Override
    public void loadAccountMode() {
        // Position 1 when signed in or when guest mode is enabled, otherwise 0.
        int position = 0;
        if (AppData.guestModeEnabled || AppData.loggedIn) {
            position = 1;
        }
        getView().updateLoginState(position);
    }

    /**
     * Every redraw goes through this method. It reads the static mList, so it shows whatever was
     * stored last, from any source.
     */
    private void showDeviceList() {
        Logger.log("showDeviceList");
        if (isViewAttached()) getView().showDevices(DeviceList.mList);
    }

    private void registerDeviceListeners() {
        // This is a plain assignment to a static field, so it replaces any listener registered
        // earlier. Only the latest presenter receives add, change and remove events.
        DeviceList.deviceChangedListener = new DeviceList.OnDeviceChangedListener() {
            @Override
            public void onRemove() {
                showDeviceList();
            }

            @Override
            public void onChanged() {
                showDeviceList();
            }

            @Override
            public void onAdd() {
                showDeviceList();
            }
        };

        // The uid and status are not used. Any online-status change redraws the whole list.
        getModel().setDeviceOnlineStatusListener((uid, status) -> onDeviceOnlineStatusChanged(uid, status));
    }

    private void onDeviceOnlineStatusChanged(String uid, int status) {
        showDeviceList();
    }

    @Override
    public void callElevator(Device device, int panelNo) {
        getView().showLoading();
        getModel().callElevator(device.getCid(), panelNo, result -> onCallElevatorDone(result));
    }

    private void onCallElevatorDone(int result) {
        if (!isViewAttached()) return;
        getView().hideLoading();
        if (result != 0) {
            getView().showError(result);
            return;
        }
        getView().showMessage(R.string.key_shortcut_call_elevator_success);
    }

    @Override
    public void setAlarm(Device device, int stateCode, String password) {
        getView().showLoading();
        // stateCode is carried into the callback to pick the message: 1 shows alarm on, and any
        // other value shows alarm off.
        getModel().setAlarm(device.getCid(), stateCode, password, result -> onAlarmResult(stateCode, result));
    }

    private void onAlarmResult(int stateCode, int result) {
        if (!isViewAttached()) return;
        getView().hideLoading();
        if (result != 0) {
            getView().showError(result);
            return;
        }
        getView().showMessage(stateCode == 1 ? R.string.key_shortcut_alarm_on : R.string.key_shortcut_alarm_off);
    }

    @Override
    public void unlockWithPassword(Device device, int channelID, int ctrlAction, String password) {
        getView().showLoading();
        getModel().unlock(device.getCid(), channelID, ctrlAction, password, result -> onUnlockPasswordResult(device, password, result));
    }

    /**
     * The typed password is kept on the device, and device.update() is called, only after the
     * unlock succeeds. A wrong password is never saved for later stored-password unlocks.
     */
    private void onUnlockPasswordResult(Device device, String password, int result) {
        if (!isViewAttached()) return;
        getView().hideLoading();
        if (result != 0) {
            getView().showError(result);
            return;
        }
        device.setUnlockPassword(password);
        device.update();
        getView().showMessage(R.string.key_unlock_success);
    }

    @Override
    public void unlock(Device device, int channelID, int ctrlAction) {
        // The capability and permission checks come first. After that, a biometric switch wins
        // over a no-password switch, and with neither switch the password dialog is shown. Both a
        // biometric error and a biometric failure fall back to the password dialog.
        if (!device.getDeviceAbility().isSupportUnlock() || !device.getDevicePermissionInfo().allowUnlock()) {
            getView().showMessage(R.string.key_device_feature_not_support);
            return;
        }

        if (device.isDeviceSwitchStateBiologicalUnlock()) {
            BiometricHelper.authenticate(dialogHelper, true, new BiometricHelper.BiometricCallback() {
                @Override
                public void onSuccess() {
                    unlockWithStoredPassword(device, channelID, ctrlAction);
                }

                @Override
                public void onError(int code) {
                    getView().showUnlockPasswordDialog(device, channelID, ctrlAction);
                }

                @Override
                public void onFailed() {
                    getView().showUnlockPasswordDialog(device, channelID, ctrlAction);
                }

                @Override
                public void onMessage(String msg) {
                    getView().showMessage(msg);
                }
            });
        } else if (device.isDeviceSwitchStateNoPasswordUnlock()) {
            unlockWithStoredPassword(device, channelID, ctrlAction);
        } else {
            getView().showUnlockPasswordDialog(device, channelID, ctrlAction);
        }
    }

    private void unlockWithStoredPassword(Device device, int channelID, int ctrlAction) {
        getView().showLoading();
        // Sends the password saved on the device, which may be the one saved by
        // onUnlockPasswordResult.
        getModel().unlock(device.getCid(), channelID, ctrlAction, device.getUnlockPassword(), result -> onUnlockResult(device, channelID, ctrlAction, result));
    }

    private void onUnlockResult(Device device, int channelID, int ctrlAction, int result) {
        Logger.log("unlock ret: " + result);
        if (!isViewAttached()) return;
        getView().hideLoading();
        switch (result) {
            case 0:
                getView().showMessage(R.string.key_unlock_success);
                break;
            case -3:
                // Code -3 reopens the password dialog so the user can enter a password. Other
                // non-zero codes are shown as errors.
                getView().showUnlockPasswordDialog(device, channelID, ctrlAction);
                break;
            default:
                getView().showError(result);
                break;
        }
    }

    @Override
    public void handleAction(String msg) {
        getView().onActionHandled();
    }

    @Override
    public void checkDeviceAccess(Device device, DeviceManager.DeviceBindCallback deviceBindCallback) {
        // verifyDeviceBind needs the view's activity to be a BaseActivity, or the cast throws. The
        // caller's callback is forwarded only if the view is still attached when binding is
        // confirmed.
        DeviceManager.getInstance().verifyDeviceBind((BaseActivity) getView().getActivity(), device, () -> onDeviceBound(deviceBindCallback));
    }

    private void onDeviceBound(DeviceManager.DeviceBindCallback deviceBindCallback) {
        if (isViewAttached()) {
            deviceBindCallback.onDeviceBind();
        }
    }

    @Override
    public void updateSubDevice(Device device, SubDevice subDevice) {
        getView().showLoading();
        getModel().updateSubDevice(device, subDevice, true, wrapListener(result -> onSubDeviceUpdated(result)));
    }

    /**
     * Unlike the other callbacks, this one does not check isViewAttached or call hideLoading
     * itself. On 0, the light shortcut is updated with true.
     */
    private void onSubDeviceUpdated(int ret) {
        if (ret != 0) {
            getView().showError(ret);
            return;
        }
        getView().updateLightShortcut(true);
    }
}
