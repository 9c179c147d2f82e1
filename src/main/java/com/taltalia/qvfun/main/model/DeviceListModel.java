/*
 * Reads the device list from the cloud through the request dispatcher. Each entry becomes the
 * app's Device, reusing the listed or stored one, and the phone's stored devices that the cloud
 * does not list are appended. Online state goes through the SDK device manager: updateOnlineState
 * starts a status refresh, and setDeviceOnlineStatusListener registers a listener that writes
 * answers onto the listed devices until onDestroy removes it. Shortcut commands go straight to the
 * device-control manager with the caller's listener.
 */
package com.taltalia.qvfun.main.model;

import android.content.Context;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.main.contract.MainDeviceContract;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.DbEntity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvnet.device.DeviceStatusManager;
import com.taltalia.qvweb.device.entity.QvSmartLightInfo;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.response.DeviceListResp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device tab's model: the account's devices from the cloud (kept on the phone as well), their
 * online state from the devices, the answer to a share invitation, and the shortcut commands a
 * device row sends (elevator, alarm, unlock, light).
 */
public class DeviceListModel extends BaseModel implements MainDeviceContract.MainDeviceModel {
    /**
     * Kept so that onDestroy can unregister the same instance it registered.
     */
    private DeviceStatusManager.OnlineListener onlineListener;

    public DeviceListModel(Context context) {
    }

    /**
     * Takes the known states at once and asks the devices whose state is not known yet; their
     * answers come through the online status listener.
     */
    @Override
    public Observable<Integer> updateOnlineState(List<Device> devices) {
        // A copy, so later changes to the caller's list do not affect the refresh. The refresh
        // runs only when the Observable is subscribed, and it emits the number of devices it asked
        // about.
        List<Device> list = new ArrayList<>(devices);
        return Observable.fromCallable(() -> {
            DeviceManager.getInstance().refreshDeviceStatus(list);
            return list.size();
        });
    }

    /**
     * The account's devices from the cloud, then the devices stored on the phone that the cloud
     * does not list, as not bound: without an account all of them (a device added on the LAN, or a
     * share its owner took back), for a signed-in account only the LAN devices it added here.
     */
    @Override
    public void getAuthServerDevList(LoadListener<List<Device>> listener) {
        // The first callback handles a failed request: it passes the request's code and no cloud
        // devices. The second handles a success and passes code 0.
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.getDeviceList(), DeviceListResp.class,
                result -> onDeviceList(result.getCode(), Collections.emptyList(), listener),
                result -> onDeviceList(0, result.getResult().getContent().getDevices(), listener));
    }

    private void onDeviceList(int code, List<DeviceListResp.DeviceItem> items, LoadListener<List<Device>> listener) {
        // -10005 (no session) is a guest's normal case: only the phone's devices are listed.
        if (code != 0 && !(AppData.isGuest() && code == -10005)) {
            listener.onResult(new QvResult<>(code));
            return;
        }
        // Cloud devices come first, in the cloud's order.
        List<Device> devices = new ArrayList<>();
        for (DeviceListResp.DeviceItem item : items) {
            devices.add(toDevice(item));
        }
        // The stored devices keep the order they are shown in.
        List<Device> stored = DbEntity.findAll(Device.class);
        List<Device> kept = new ArrayList<>();
        for (Device shown : DeviceList.mList) {
            if (stored.contains(shown)) {
                kept.add(shown);
            }
        }
        // Example: shown [B, A] and stored [A, B, C] give kept [B, A, C]. Shown devices that are
        // stored come first, then the other stored ones in storage order.
        for (Device device : stored) {
            if (!kept.contains(device)) {
                kept.add(device);
            }
        }
        // A null accountId lists every kept device. For a guest on the -10005 path, items is
        // empty, so the list holds only these stored devices.
        String accountId = AppData.isGuest() ? null : UserManager.getCurrentUser().getId();
        for (Device device : kept) {
            boolean listed = accountId == null || device.isLanAddType() && accountId.equals(device.getUserId());
            // contains uses Device.equals, so a stored device the cloud already listed is not
            // added twice. The ones that are added get marked as not bound.
            if (listed && !devices.contains(device)) {
                device.setBingToSever(false);
                devices.add(device);
            }
        }
        listener.onResult(new QvResult<>(devices));
    }

    /**
     * The listed device for a cloud entry; what the phone keeps of it (names, layout, unlock
     * password, switches) stays, what the cloud says is taken over.
     */
    private Device toDevice(DeviceListResp.DeviceItem item) {
        // The cloud entry is also converted and handed to UserManager, and the device model is
        // read from that conversion.
        QvDevice qvDevice = UserManager.toDevice(item);
        UserManager.putDevice(qvDevice);
        // The device is reused in this order: the listed one, then the stored one, then a new one
        // with the cloud id. That way the phone's own settings survive.
        Device device = DeviceList.getDevice(item.umid);
        if (device == null) {
            device = DbEntity.find(Device.class, item.umid);
        }
        if (device == null) {
            device = new Device();
            device.setCid(item.umid);
        }
        // The account the device is listed for: signing out drops it from the phone.
        device.setUserId(UserManager.getCurrentUser().getId());
        device.setDeviceName(item.name);
        device.setAuthCode(item.authCode);
        device.setType(item.type);
        device.setBingToSever(true);
        device.setTransparentBasedata(item.ability);
        // The cloud may report 0 channels. At least one is kept, so 0 becomes 1 and 4 stays 4.
        device.setChannelNum(Math.max(1, item.channelNum));
        device.setDeviceModel(qvDevice.getDeviceModel());
        device.setIsDefaultOutAuthCode(item.isDefaultOutAuthcode);
        device.setDefaultOutAuthCode(item.defaultOutAuthcode);
        boolean share = item.fromShare == 1;
        device.setFromShare(share);
        // Only a shared device takes the cloud's powers.
        device.setPermission(share ? item.powers : "init");
        device.setMemoName(item.ownerName);
        // A device of the account itself, or a share without a state, counts as state 1 and so as
        // accepted.
        int shareState = share && item.shareState != null ? item.shareState : 1;
        device.setShareStatus(shareState);
        device.setAcceptShare(shareState == 1);
        device.resetAbilityInfo();
        device.resetDevicePermissionInfo();
        // An invitation not answered yet stays the cloud's: once ignored it must not come back.
        if (device.isAcceptShare()) {
            device.update();
        }
        return device;
    }

    @Override
    public void handleShareInvite(Device device, boolean accept, SimpleLoadListener listener) {
        // Sends the reply for the device's cid, and the listener gets the request's result.
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.friendDeviceReplyShare(device.getCid(), accept), listener);
    }

    /**
     * Each new state goes on the listed device before the listener hears of it.
     */
    @Override
    public void setDeviceOnlineStatusListener(MainDeviceContract.OnlineStatusListener listener) {
        // The status is written onto the listed device first, then passed on as its integer code.
        // A uid that is not in the list still reaches the listener.
        onlineListener = (uid, status) -> {
            Device device = DeviceList.getDevice(uid);
            if (device != null) {
                device.setStatus(status);
            }
            listener.onStatusChanged(uid, status.getStatus());
        };
        DeviceManager.getInstance().addOnlineListener(onlineListener);
    }

    @Override
    public void callElevator(String cid, int panelNo, SimpleLoadListener listener) {
        com.taltalia.devicectrl.DeviceManager.getInstance().callElevator(cid, panelNo, listener);
    }

    @Override
    public void setAlarm(String cid, int stateCode, String password, SimpleLoadListener listener) {
        com.taltalia.devicectrl.DeviceManager.getInstance().setAlarmState(cid, stateCode, password, listener);
    }

    @Override
    public void unlock(String cid, int channelID, int ctrlAction, String password, SimpleLoadListener listener) {
        com.taltalia.devicectrl.DeviceManager.getInstance().unlock(cid, channelID, ctrlAction, password, listener);
    }

    /**
     * Switches a light attachment of the device.
     */
    @Override
    public void updateSubDevice(Device device, SubDevice subDevice, boolean on, SimpleLoadListener listener) {
        // A list of one light: the attachment's id and channel, plus the wanted on state.
        List<QvSmartLightInfo> lights = new ArrayList<>();
        lights.add(new QvSmartLightInfo(subDevice.getId(), subDevice.getChannel(), on));
        com.taltalia.devicectrl.DeviceManager.getInstance().setSmartLights(device.getCid(), lights, listener);
    }

    @Override
    public void onDestroy() {
        // Null when no listener was ever set.
        if (onlineListener != null) {
            DeviceManager.getInstance().removeOnlineListener(onlineListener);
        }
    }
}
