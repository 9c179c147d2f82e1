package com.taltalia.qvfun.publico.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.godrej.seethruplus.R;
import com.google.gson.Gson;
import com.taltalia.common.util.BitUtils;
import com.taltalia.common.util.HashUtils;
import com.taltalia.common.util.HexUtils;
import com.taltalia.common.util.LinkText;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.TaskScheduler;
import com.taltalia.common.util.ToastUtils;
import com.taltalia.core.QvCore;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvfun.FeatureConfig;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.base.BaseActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.AppInfo;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceBatterInfo;
import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.DeviceQrCodeInfo;
import com.taltalia.qvfun.publico.entity.DeviceQrCodeV2;
import com.taltalia.qvfun.publico.entity.DeviceShareInfo;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceBatterChange;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvfun.publico.entity.subDevices.SubChannel;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.util.DeviceConfigHelper;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.share.view.FriendsDeviceShareActivity;
import com.taltalia.qvfun.share.view.ShareManageActivity;
import com.taltalia.qvnet.device.DeviceStatusManager;
import com.taltalia.qvweb.device.entity.QvDeviceAllInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.device.entity.QvDeviceHardwareInfo;
import com.taltalia.qvweb.publico.entity.QvUser;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Every caller shares the one instance from `getInstance`, so the four sets below are shared by
 * all screens; each set is created on first use by the method that needs it.
 */
public class DeviceManager {

    // ========== 单例初始化 ==========
    private static class InstanceHolder {
        /**
         * The holder idiom defers creation until `getInstance` first touches `InstanceHolder`, and
         * JVM class initialisation makes that creation happen once even under concurrent first
         * calls.
         */
        private static final DeviceManager instance = new DeviceManager();
    }

    /**
     * Private so that `getInstance` is the only way to reach the shared state.
     */
    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    // ========== 状态集合 ==========

    // 后台静默绑定中的设备 key 集合
    private volatile Set<String> bgBindingKeys;

    // 已删除的局域网添加设备 key，后台绑定成功后需再解绑删除
    private Set<String> unbindingKeys;

    // 正在查询电量的设备（CID 集合）
    private Set<String> batterQueryingCids;

    // 局域网连通性检测中的 IP 集合
    private Set<String> lanCheckingIps;

    // ========== 打开设备绑定入口 ==========
    public void bindDeviceWithFlag(final DeviceAddInfo deviceAddInfo, final boolean needRetry, final LoadListener<BoolResult> loadListener) {
        // `needRetry` becomes a count of remaining retries, not of attempts: true gives 4, so up
        // to five bind calls in total, and retries happen only for the two codes tested in
        // `onBindResult`.
        bindDeviceRetry(deviceAddInfo, needRetry?4:0, loadListener);
    }

    /**
     * `count` is the number of retries still allowed. The passed `DeviceAddInfo` is mutated: an
     * empty name is replaced by the type, or by the uid when the type is also empty, and that name
     * is what the server stores. Example: name "", type "", uid "U1" gives the name "U1".
     */
    public void bindDeviceRetry(final DeviceAddInfo deviceAddInfo, final int count, final LoadListener<BoolResult> loadListener) {
        Logger.i("bindDevice: " + deviceAddInfo.toString());
        if (TextUtils.isEmpty(deviceAddInfo.getName())) {
            deviceAddInfo.setName(!TextUtils.isEmpty(deviceAddInfo.getType())?deviceAddInfo.getType():deviceAddInfo.getUid());
            Logger.i("set device name: " + deviceAddInfo.getName());
        }
        // The answer goes to `onBindResult`, which may call back into this method with `count -
        // 1`, so one logical bind can span several server calls.
        AppConfig.getInstance().bindDevice(
                deviceAddInfo.getUid(),
                deviceAddInfo.getName(),
                deviceAddInfo.getAuthCode(),
                qvResult -> onBindResult(deviceAddInfo, loadListener, count, qvResult));
    }

    /**
     * On success, stores the device and then reports success only after the attachment sync
     * returns. On the two retryable codes, it schedules another attempt while retries remain. Any
     * other code goes straight to the listener with no result object.
     */
    private void onBindResult(DeviceAddInfo deviceAddInfo, LoadListener loadListener, int count, com.taltalia.publico.entity.QvResult<com.taltalia.publico.entity.QvDevice> qvResult) {
        if (qvResult.getCode() == 0) {
            // 本地已有记录
            final boolean exist = DeviceList.getDevice(deviceAddInfo.getUid())!=null;
            // 绑定成功
            final Device device = createDeviceFromBind(qvResult.getResult(), deviceAddInfo);
            // A device new to the phone has its clock set at its first preview.
            if (!exist) {
                // `initTimeSync` looks the device up in `DeviceList`, which `saveDevice` has just
                // filled, so the flag lands on the saved record.
                initTimeSync(device.getCid());
            }
            // 同步 attachment 信息
            fetchAttachmentInfo(device, exist, ret -> onAttachmentInitResult(loadListener, ret));
        } else if (count > 0 && (qvResult.getCode() == 100152003
                || qvResult.getCode() == 100152005)) {
            // 100152003 and 100152005 are the codes `getRetMessage` maps to the
            // device-auth-incorrect and never-online messages. Example with `needRetry` true:
            // counts run 4, 3, 2, 1, 0, each retry delayed by `TaskScheduler.runDelayed(5, ...)`;
            // a failure at count 0 falls to the else branch and reports its code.
            TaskScheduler.runDelayed(5, () -> retryBind(deviceAddInfo, count, loadListener));
        } else {
            // Reached for every non-retryable code and for a retryable code once `count` reaches
            // 0.
            loadListener.onResult(new QvResult<>(qvResult.getCode()));
        }
    }

    /**
     * The attachment result is only logged; the bind itself succeeded, so the listener always gets
     * `BoolResult(true)` here.
     */
    private static void onAttachmentInitResult(LoadListener loadListener, int ret) {
        Logger.i("initDeviceAttachmentInfo ret: "+ret);
        loadListener.onResult(new QvResult<>(new BoolResult(true)));
    }

    /**
     * Counts down toward 0, which ends the retries in `onBindResult`.
     */
    private void retryBind(DeviceAddInfo deviceAddInfo, int count, LoadListener loadListener) {
        bindDeviceRetry(deviceAddInfo, count - 1, loadListener);
    }

    /**
     * The payload of a successful bind. Callers in this class decide success through
     * `QvResult.retSuccess()`, not through `getValue()`.
     */
    public static class BoolResult {

        private boolean value;

        public BoolResult(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    // ========== 删除设备入口 ==========
    public void unbindDevice(final Device device, final SimpleLoadListener loadListener) {
        // A device bound on the server must be unbound there first, and is removed locally only
        // after the server agrees. A local-only device is removed at once and always reports 0.
        if (device.isBingToSever()) { // 需要先解绑定设备
            AppConfig.getInstance().unbindDevice(device.getCid(), code -> onUnbindResult(device, loadListener, code));
        } else {
            deleteDeviceLocally(device); // 本地直接删除
            loadListener.onResult(0);
        }
    }

    /**
     * Local data is kept when the server refuses, so the device stays listed. The listener gets
     * the server code in both cases.
     */
    private void onUnbindResult(Device device, SimpleLoadListener listener, int code) {
        if (code == 0) {
            deleteDeviceLocally(device);
        }
        listener.onResult(code);
    }

    /**
     * Removes the device from memory, then from storage. A LAN-added device is also marked in
     * `unbindingKeys`, so a background bind still running for it unbinds it again as soon as it
     * succeeds, instead of leaving it bound on the server.
     */
    private void deleteDeviceLocally(Device device) {
        Logger.e("delete device = " + device.getKey());
        DeviceList.deviceRemove(device);
        if (device.isLanAddType()) {
            // `getInstance()` returns this same object; the call is equivalent to
            // `markUnbinding(device)`.
            DeviceManager.getInstance().markUnbinding(device);
        }
        device.delete();
    }

    // ========== 设备数据持久化入口 ==========
    private Device createDeviceFromBind(QvDevice qvDevice, DeviceAddInfo addInfo) {
        return saveDevice(qvDevice, addInfo.getName(), addInfo.getAuthCode(), addInfo.getType());
    }

    /**
     * Upserts the device keyed by `qvDevice.getUmid()`, marks it bound to the server with
     * permission "init", registers it in `DeviceList` and returns it. The `name`, `authCode` and
     * `type` arguments overwrite what an existing record held.
     */
    public Device saveDevice(QvDevice qvDevice, String name, String authCode, String type) {
        // In local mode, a missing stored account id is filled from the signed-in user and
        // persisted. With no signed-in user, it stays empty.
        if (AppData.isLocalMode()) {
            if (TextUtils.isEmpty(AppInfo.getInstance().getAccountId())) {
                if (UserManager.getCurrentUser() != null) {
                    AppInfo.getInstance().setAccountId(UserManager.getCurrentUser().getId());
                    AppInfo.getInstance().update();
                }
            }
        }
        Device device = DeviceList.getDevice(qvDevice.getUmid());

        boolean add = false;
        if (device == null) {
            add = true;
            device = new Device();
        } else {
            // Cached ability and permission data are cleared, so they are rebuilt from the new
            // transparent data set below instead of showing the old device's state.
            device.resetAbilityInfo();
            device.resetDevicePermissionInfo();
            // Add type 4 is what `addDirectDevice` gives LAN-added devices. Such a record is
            // deleted and then saved as new (`add = true`) rather than updated in place.
            if (device.getAddType() == 4)  {
                device.delete();
                add = true;
            }
        }

        device.setCid(qvDevice.getUmid());
        device.setDeviceName(name);
        device.setAuthCode(authCode);
        device.setType(type);
        // 设备权限初始化
        device.setPermission("init");
        // The add type now comes from `AppData`, so a former type-4 device stops taking the
        // `addType == 4` paths, such as the local time sync in `timeSyncWithListener`.
        device.setAddType(AppData.getAddType());
        device.setBingToSever(true);

        device.setTransparentBasedata(qvDevice.getTransparentBasedata());
        device.setIsDefaultOutAuthCode(qvDevice.getIsDefaultOutAuthcode());
        device.setDefaultOutAuthCode(qvDevice.getDefaultOutAuthcode());
        // A model of 0 from the server keeps whatever model the record already had.
        if (qvDevice.getDeviceModel()!=0) {
            device.setDeviceModel(qvDevice.getDeviceModel());
        }

        if (add) {
            device.save();
        } else {
            device.update();
        }

        // Runs for new and updated records alike, so later `DeviceList.getDevice(cid)` lookups,
        // such as those in `initTimeSync` and `onBackgroundBindResult`, find this record.
        DeviceList.deviceAdd(device);
        return device;
    }

    // ========== 设备在线状态查询入口 ==========
    public void addQuery(String uid) {
        // `getDirectDeviceStatus` uses this queue and then rereads the `DeviceStatusManager` cache
        // after a short sleep.
        QvCore.getInstance().addQuery(uid);
    }

    public void addOnlineListener(DeviceStatusManager.OnlineListener onlineListener) {
        QvCore.getInstance().addOnlineListener(onlineListener);
    }

    public void removeOnlineListener(DeviceStatusManager.OnlineListener onlineListener) {
        QvCore.getInstance().removeOnlineListener(onlineListener);
    }

    /**
     * 轮询设备在线状态（最多 5 次，每次间隔 1 秒）
     */
    public Observable<Integer> pollDeviceOnline(final String uid, final String authCode) {
        // Both calls run when `pollDeviceOnline` is called, not when the `Observable` is
        // subscribed, and they act on the shared `DeviceStatusManager`, not only on `uid`.
        DeviceStatusManager.getInstance().clearStatus();
        DeviceStatusManager.getInstance().setQueryMode(6);
        // The stream emits one value and completes. 2 means a LAN auth check answered 0 or 401; 1
        // means status 3 or 4; 3 means status 1 or -1; 0 means anything else. The javadoc's limits
        // come from the five-round loop in `pollStatus`.
        return Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(aLong -> startPolling(uid, authCode, aLong));
    }

    private ObservableSource startPolling(String uid, String authCode, Long aLong) throws Exception {
        return Observable.create(emitter -> pollStatus(uid, authCode, emitter));
    }

    /**
     * Each round reads the status, which can block for up to about 1 s inside
     * `getDirectDeviceStatus`, and then sleeps 1000 ms. If the status is LAN-reachable it starts
     * an asynchronous LAN check. When that check emits 2 and completes, the emitter reports
     * disposed, so the loop and the final switch both return early. Example: rounds 1 and 2 see
     * the same reachable IP; round 2's `checkLanConnectable` returns silently because the first
     * check is still pending.
     */
    private void pollStatus(String uid, String authCode, ObservableEmitter emitter) throws Exception {
        QvDeviceOnlineStatus status = null;
        for (int i = 0; i < 5; i++) {
            if (emitter.isDisposed()) {
                return;
            }
            // `getDeviceStatus` never returns null; an unknown uid comes back as status -1.
            status = getDeviceStatus(uid);
            // Status 3 or 4 ends polling at once; the switch below reports it as 1.
            if (isTransientStatus(status.getStatus())) break;
            if (isLanReachable(status)) {
                // The check runs on its own; the loop keeps polling while it is pending, and only
                // its callback can end the stream early with 2.
                checkLanConnectable(status.getLocalIp(), authCode, ret -> emitLanResult(emitter, ret));
            }
            try {
                // An interrupt ends polling early, and the last status read decides the emitted
                // value.
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.e(e.toString());
                break;
            }
        }
        if (emitter.isDisposed()) {
            return;
        }
        // Only the last status read counts. Example: a uid never found in the cache keeps the
        // placeholder -1 through all five rounds and emits 3.
        switch (status.getStatus()) {
            case 3:
            case 4:
                emitter.onNext(1);
                break;
            case 1:
            case -1:
                emitter.onNext(3);
                break;
            default:
                emitter.onNext(0);
        }
        emitter.onComplete();
    }

    /**
     * Codes 0 and 401 both count as "reachable over LAN", since the device answered the auth call
     * even when it rejected the code. Any other code is dropped, and polling continues to its own
     * result.
     */
    private static void emitLanResult(ObservableEmitter emitter, int ret) {
        if (emitter.isDisposed()) {
            return;
        }
        if (ret == 0 || ret == 401) {
            emitter.onNext(2);
            emitter.onComplete();
        }
    }

    /**
     * Blocks the calling thread for up to two 500 ms sleeps when the uid is not cached yet;
     * `pollStatus` calls it from the io scheduler.
     */
    public QvDeviceOnlineStatus getDeviceStatus(String uid) {
        return getDirectDeviceStatus(uid, true);
    }

    /**
     * Cached statuses are copied onto the devices at once. Devices without a cached status are
     * queued together in one `addQueryList` call, and no query is made when every device was
     * cached.
     */
    public void refreshDeviceStatus(List<Device> deviceList) {
        List<String> list = new ArrayList<>();
        for (Device device : deviceList) {
            QvDeviceOnlineStatus onlineStatus = DeviceStatusManager.getInstance().getStatus(device.getCid());
            if (onlineStatus == null) {
                list.add(device.getCid());
            } else {
                device.setStatus(onlineStatus);
            }
        }
        if (list.size() < 1) {
            return;
        }
        QvCore.getInstance().addQueryList(list);
    }

    /**
     * `checkAgain` limits the recursion to one retry: at most two `addQuery` calls and 1000 ms of
     * sleep. If the status is still unknown, or the sleep is interrupted, a placeholder with
     * status -1 is returned, which `isLanReachable` rejects because -1 is not 1, 2 or 4.
     */
    private QvDeviceOnlineStatus getDirectDeviceStatus(String uid, boolean checkAgain) {
        QvDeviceOnlineStatus onlineStatus = DeviceStatusManager.getInstance().getStatus(uid);
        if (onlineStatus != null) {
            Logger.i("getDirectDeviceStatus: " + uid + " = " + onlineStatus.getStatus());
        } else {
            Logger.i("getDirectDeviceStatus: no find uid");
            QvCore.getInstance().addQuery(uid);
            try {
                Thread.sleep(500);
                // The recursive call passes false, so its own miss returns the placeholder instead
                // of recursing again.
                if (checkAgain) return getDirectDeviceStatus(uid, false);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
        return onlineStatus == null ? new QvDeviceOnlineStatus(uid, -1) : onlineStatus;
    }

    /**
     * Deduplicated by IP, not by uid. A second call for an IP still being checked returns without
     * ever calling its callback. The check is a checkLanAuth call to port 443 with the given auth
     * code.
     */
    public void checkLanConnectable(String ip, String authCode, SimpleLoadListener callback) {
        Logger.i("checkLanConnectAble: " + ip);
        // Created here on first use; `onLanCheckResult` relies on this having run before any check
        // starts.
        if (lanCheckingIps == null) {
            lanCheckingIps = new HashSet<>();
        }
        if (lanCheckingIps.contains(ip)) {
            Logger.i("query...");
            return;
        }
        // The IP is recorded before the call, so even a callback that runs synchronously inside
        // `checkLanAuth` finds it and removes it.
        lanCheckingIps.add(ip);
        com.taltalia.devicectrl.DeviceManager.getInstance().checkLanAuth(
                ip,
                443,
                authCode,
                ret -> onLanCheckResult(ip, callback, ret));
    }

    /**
     * The IP is removed before the callback runs, so the callback can start a new check for the
     * same IP.
     */
    private void onLanCheckResult(String ip, SimpleLoadListener callback, int ret) {
        Logger.i("ret = " + ret);
        lanCheckingIps.remove(ip);
        callback.onResult(ret);
    }

    /**
     * Goes through `getDeviceStatus`, so it can block like that method does.
     */
    public boolean isDeviceDirectOnline(String uid) {
        return isLanReachable(DeviceManager.getInstance().getDeviceStatus(uid));
    }

    public boolean isLanReachable(QvDeviceOnlineStatus status) {
        if (status == null) {
            return false;
        }
        if (status.getDirectMode() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(status.getLocalIp()) || status.getLocalIp().equals("0.0.0.0")) {
            return false;
        }
        return status.getStatus() == 1
                || status.getStatus() == 2
                || status.getStatus() == 4;
    }

    /**
     * Status 3 or 4 stops `pollStatus` at once and maps to poll result 1.
     */
    public boolean isTransientStatus(int status) {
        return status == 3 || status == 4;
    }

    // ========== 后台静默绑定入口 ==========
    public void addDirectDevice(DeviceAddInfo deviceAddInfo) {
        // Creates a local-only record with add type 4 and the given auth code, without waiting for
        // the server. The name is the type, else the config alias, else the uid. It then saves the
        // record, flags it for time sync, starts a background bind and fetches full device info.
        Device device = new Device();
        device.setAddType(4);
        device.setAuthCode(deviceAddInfo.getAuthCode());
        // A signed-in account's own LAN devices stay in its list while they are not bound.
        QvUser account = UserManager.getCurrentUser();
        // Guests, and sessions with no current user, fall back to the account id stored in
        // `AppInfo`.
        device.setUserId(AppData.isGuest() || account == null ? AppInfo.getInstance().getAccountId() : account.getId());
        device.setCid(deviceAddInfo.getUid());
        device.setType(deviceAddInfo.getType());
        if (!TextUtils.isEmpty(deviceAddInfo.getType())) {
            device.setDeviceName(deviceAddInfo.getType());
        } else if (!TextUtils.isEmpty(deviceAddInfo.getDeviceConfigInfo().getAlias())) {
            device.setDeviceName(deviceAddInfo.getDeviceConfigInfo().getAlias());
        } else {
            device.setDeviceName(deviceAddInfo.getUid());
        }

        // Saved and added to `DeviceList` before `initTimeSync`, which finds the device only
        // through `DeviceList`.
        device.save();

        DeviceList.deviceAdd(device);
        initTimeSync(device.getCid());

        // 18 is the number of bind attempts the background loop makes, each without inner retries,
        // 5 `TaskScheduler` delay units apart.
        DeviceManager.getInstance().bindDeviceInBackground(device, 18);

        // The result is only logged; `applyDeviceAllInfo` updates and persists the device itself.
        DeviceManager.getInstance().refreshDeviceAllInfo(device, ret -> Logger.i("get all info ret = " + ret));
    }

    /**
     * The LAN connection is applied even when a bind for this key is already running, and
     * `getDirectDeviceStatus` can block for up to about 1 s before the duplicate check. A second
     * call for a running key only refreshes the LAN data and clears any unbind mark; it does not
     * restart the attempt count.
     */
    public void bindDeviceInBackground(Device device, int count) {
        Logger.i("bindDeviceBackground: " + device.getKey() + " " + count);

        applyLanConnection(device, getDirectDeviceStatus(device.getCid(), true));

        if (bgBindingKeys == null) {
            bgBindingKeys = new HashSet<>();
        }
        // Added again: a running bind keeps this device instead of undoing it.
        if (unbindingKeys != null) {
            unbindingKeys.remove(device.getKey());
        }
        if (bgBindingKeys.contains(device.getKey())) {
            return;
        }
        bgBindingKeys.add(device.getKey());
        // The key taken here is passed along for the whole loop, so cancelling and unbind marks
        // are matched against it even if the device object is replaced later.
        retryBackgroundBind(device.getKey(), device, count);
    }

    public void applyLanConnection(Device device, QvDeviceOnlineStatus status) {
        if (status == null) {
            Logger.e("status is null!");
            return;
        }
        Logger.i("setLanConnectDevice: " + device.getKey() + " " + status.getLocalIp());
        AppConfig.getInstance().setLanConnectDevice(device.getCid(), status.getLocalIp(), device.getAuthCode());
    }

    /**
     * Stops when the key was removed (cancelled), or when no attempts remain. Otherwise it
     * rebuilds the bind request from the device's current fields, so a new name or auth code saved
     * between attempts is used.
     */
    private void retryBackgroundBind(String key, Device device, int count) {
        if (!bgBindingKeys.contains(key)) {
            Logger.i("cancel");
            return;
        }
        // The key is cleared on time-out, so a later `bindDeviceInBackground` for this device can
        // start a fresh loop.
        if (count <= 0) {
            Logger.i("time out");
            bgBindingKeys.remove(key);
            return;
        }
        DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setUid(device.getCid());
        deviceAddInfo.setAuthCode(device.getAuthCode());
        deviceAddInfo.setType(device.getType());
        deviceAddInfo.setName(device.getDeviceName());
        // `needRetry` is false: this loop does its own retrying, for every failure code, not only
        // the two that `onBindResult` retries.
        bindDeviceWithFlag(deviceAddInfo, false, qvResult -> onBackgroundBindResult(key, device, count, qvResult));
    }

    /**
     * Whether the bind is kept is decided here, when it succeeds. If the device was deleted while
     * binding, the lookup usually finds the record `saveDevice` just stored, now bound to the
     * server, so `unbindDevice` unbinds it on the server and then deletes it. Any failure
     * schedules the next attempt with one fewer remaining.
     */
    private void onBackgroundBindResult(String key, Device device, int count, QvResult<BoolResult> qvResult) {
        if (qvResult.retSuccess()) {
            if (unbindingKeys != null && unbindingKeys.contains(key)) { // 设备已解绑,需要删除
                Logger.i("device unbind");
                Device dbDevice = DeviceList.getDevice(device.getCid());
                if (dbDevice == null) {
                    dbDevice = device;
                }
                // The key is removed before unbinding, so `bgBindingKeys` no longer blocks a new
                // background bind for this device.
                bgBindingKeys.remove(key);
                unbindDevice(dbDevice, deleteCode -> Logger.i("delete ret = " + deleteCode));
            } else {
                bgBindingKeys.remove(key);
                Logger.i("background bind success");
            }
        } else {
            TaskScheduler.runDelayed(5, () -> retryBackgroundBindDelayed(device, key, count));
        }
    }

    /**
     * Looks the device up again, so the retry uses the latest stored record. If the device has
     * left `DeviceList`, the captured object is used; the key check in `retryBackgroundBind` still
     * decides whether to go on.
     */
    private void retryBackgroundBindDelayed(Device device, String key, int count) {
        Device dbDevice = DeviceList.getDevice(device.getCid());
        if (dbDevice == null) {
            dbDevice = device;
        }
        retryBackgroundBind(key, dbDevice, count - 1);
    }

    /**
     * Takes effect at the loop's next `retryBackgroundBind` step. A bind request already sent
     * still completes, and on success it is handled by `onBackgroundBindResult` as usual.
     */
    public void cancelBackgroundBind(Device device) {
        bgBindingKeys.remove(device.getKey());
    }

    /**
     * A mark lasts until the device is added again (bindDeviceInBackground clears it).
     */
    public void markUnbinding(Device device) {
        // While no background bind is running for the key, the mark has no effect; it matters only
        // to a bind that later succeeds.
        if (unbindingKeys == null) {
            unbindingKeys = new HashSet<>();
        }
        unbindingKeys.add(device.getKey());
    }

    // ========== 设备绑定状态查询入口 ==========
    public Observable<Boolean> queryDeviceBindState(DeviceAddInfo deviceAddInfo) {
        // Emits a single Boolean and completes: true when the server's result is greater than 0. A
        // non-zero code becomes an error through `EmitterUtils`. The work runs on io and results
        // arrive on the Android main thread.
        return Observable.<Boolean>create(emitter -> requestBindState(deviceAddInfo, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void requestBindState(DeviceAddInfo deviceAddInfo, ObservableEmitter<Boolean> emitter) throws Exception {
        AppConfig.getInstance().queryBindState(deviceAddInfo.getUid(),
                qvResult -> onBindStateResult(emitter, qvResult));
    }

    private static void onBindStateResult(ObservableEmitter<Boolean> emitter, QvResult<Integer> qvResult) {
        if (qvResult.getCode() == 0) {
            emitter.onNext(qvResult.getResult() > 0);
            emitter.onComplete();
        } else {
            EmitterUtils.onError(emitter, qvResult.getCode());
        }
    }

    /**
     * `zip` pairs the single bind-state value with the single poll value and emits one combined
     * add state. Polling's side effects on `DeviceStatusManager` happen as soon as this method is
     * called.
     */
    public Observable<Integer> getDeviceAddState(DeviceAddInfo deviceAddInfo) {
        return Observable.zip(queryDeviceBindState(deviceAddInfo),
                pollDeviceOnline(deviceAddInfo.getUid(), deviceAddInfo.getAuthCode()),
                (isBound, onlineState) -> mapAddState(isBound, onlineState))
                .subscribeOn(Schedulers.io());
    }

    // 结合绑定状态与在线轮询结果得出添加状态
    private static Integer mapAddState(Boolean isBound, Integer onlineState) throws Exception {
        int state;
        if (isBound) {
            switch (onlineState) {
                case 1:
                case 2:
                    state = 2;
                    break;
                case 3:
                    state = 6;
                    break;
                default:
                    state = 3;
                    break;
            }
        } else {
            switch (onlineState) {
                case 1:
                    state = 1;
                    break;
                case 2:
                    state = 4;
                    break;
                case 3:
                    state = 5;
                    break;
                default:
                    state = 0;
                    break;
            }
        }
        return state;
    }

    // 比较两个字符串的后 4 位
    public boolean isSameSuffix(String target, String current) {
        boolean equals;
        if (current != null && current.length() > 4 && target.length() > 4) {
            String currentSuffix = current.substring(current.length() - 4, current.length());
            String targetSuffix = target.substring(target.length() - 4, target.length());
            Logger.i("current = " + currentSuffix + "  target: " + targetSuffix);
            equals = currentSuffix.equals(targetSuffix);
        } else {
            equals = false;
        }
        return equals;
    }

    // ========== RxJava 错误封装入口 ==========
    public String getErrorMessage(Throwable error) {
        Integer code = null;
        if (error == null || error.getMessage() == null) {
            return null;
        }
        try {
            code = Integer.parseInt(error.getMessage());
        } catch (Exception e) {
            // ignore
        }
        return code != null ? getRetString(code) : null;
    }

    // ========== 错误码转文字入口 ==========
    public String getRetString(int code) {
        return getRetMessage(code, true);
    }

    /**
     * Several codes share one message; for example -10010, -3, 401, 100100003 and 100152003 all
     * give the device-auth-incorrect text. Strings come from `App.getContext()`, so they follow
     * the app's current locale.
     */
    public String getRetMessage(int code, boolean showSuccess) {
        Integer stringId = null;

        switch (code) {
            case 100000000:
                stringId = R.string.key_ret_auth_invalid_username;
                break;
            case 100000001:
                stringId = R.string.key_ret_auth_invalid_email;
                break;
            case 100000002:
                stringId = R.string.key_ret_auth_invalid_mobile;
                break;
            case 100000003:
                stringId = R.string.key_ret_auth_invalid_password;
                break;
            case 100000004:
                stringId = R.string.key_ret_auth_invalid_nickname;
                break;
            case 100000005:
                stringId = R.string.key_ret_auth_invalid_address;
                break;
            case -10005:
                stringId = R.string.key_ret_no_login;
                break;
            case -10009:
            case 100100002:
                stringId = R.string.key_ret_account_not_exist;
                break;
            case 100101001:
                stringId = R.string.key_ret_auth_account_not_active;
                break;
            case 100101002:
                stringId = R.string.key_sdk_account_locking;
                break;
            case 100101100:
                stringId = R.string.key_ret_auth_conflict_username;
                break;
            case 100101101:
                stringId = R.string.key_sdk_email_be_used;
                break;
            case 100101102:
                stringId = R.string.key_ret_auth_conflict_mobile;
                break;
            case 100101112:
            case 100101116:
                stringId = R.string.key_ret_auth_verify_code_incorrect;
                break;
            case 100101113:
                stringId = R.string.key_sdk_auth_code_unlikeness_phone_number_error;
                break;
            case 100101119:
                stringId = R.string.key_ret_auth_unauthorized;
                break;
            case 100101120:
                stringId = R.string.key_sdk_auth_send_sms_frequently;
                break;
            case 100152002: // 设备已经绑定
                stringId = R.string.key_ret_auth_device_already_bind;
                break;
            case -10010:
            case -3:
            case 401:
            case 100100003:
            case 100152003:
                stringId = R.string.key_ret_auth_device_auth_incorrect;
                break;
            case 100152004:
                stringId = R.string.key_sdk_device_no_exist;
                break;
            case -10008:
            case -10024:
                stringId = R.string.key_ret_device_offline;
                break;
            case -10004:
                stringId = R.string.key_ret_illegal_input;
                break;
            case 100152005:
                stringId = R.string.key_ret_auth_device_never_online;
                break;
            case 100108000:
                stringId = R.string.key_sdk_third_error;
                break;
            case 100151007:
                stringId = R.string.key_share_accept_fail_hint;
                break;
            case 100152007:
                stringId = R.string.key_share_accept_used_hint;
                break;
            case -1:
                stringId = R.string.key_ret_fail;
                break;
            case -10012:
            case -10011:
                stringId = R.string.key_connect_timeout;
                break;
            case -999:
                stringId = R.string.key_ret_connect_service_fail;
                break;
            case -10007:
                stringId = R.string.key_ret_connect_device_fail;
                break;
            case -10006:
                stringId = R.string.key_ret_no_device;
                break;
            case 0:
                if (showSuccess) {
                    stringId = R.string.key_ret_success;
                }
                break;
            default:
                break;
        }
        // Unmapped codes give the generic failure text plus the code; for example 12345 becomes
        // "<fail text> : 12345".
        return stringId != null ? App.getContext().getString(stringId) : App.getContext().getString(R.string.key_ret_fail) + " : " + code;
    }

    // ========== 设备详情刷新入口 ==========
    public void refreshDeviceAllInfo(final Device device, final SimpleLoadListener loadListener) {
        fetchDeviceAllInfo(device, qvResult -> {
            loadListener.onResult(qvResult.getCode());
        });
    }

    /**
     * The answer goes to `applyDeviceAllInfo`, which copies it onto `device` and persists it
     * before notifying.
     */
    public void fetchDeviceAllInfo(final Device device, final com.taltalia.publico.common.LoadListener<QvDeviceAllInfo> loadListener) {
        com.taltalia.devicectrl.DeviceManager.getInstance().getDeviceAllInfo(device.getCid(),
                qvResult -> applyDeviceAllInfo(loadListener, device, qvResult));
    }

    /**
     * A non-zero code reports only the code. On success, every field is copied onto the device and
     * saved with one `update()`. For battery devices the listener is called only after the battery
     * query, whose code can replace success. `loadListener` may be null throughout.
     */
    private void applyDeviceAllInfo(com.taltalia.publico.common.LoadListener loadListener, Device device, QvResult<QvDeviceAllInfo> qvResult) {
        if (qvResult.getCode() != 0) {
            if (loadListener != null) loadListener.onResult(new QvResult<>(qvResult.getCode()));
            return;
        }
        QvDeviceAllInfo qvDeviceAllInfo = qvResult.getResult();
        // Screen flip and video switch are on only when the state is exactly 1.
        device.setScreenFlip(qvDeviceAllInfo.getScreenFilpState() == 1);
        device.setVideoSwitch(qvDeviceAllInfo.getVideoSwitchState() == 1);
        device.setMotionDetection(qvDeviceAllInfo.isMotionDetectionEnabled());
        device.setMotionDetectionSensitivity(qvDeviceAllInfo.getMotionDetectionSensitivity());
        device.setMotionDetectionRange(qvDeviceAllInfo.getMotionDetectionRange());
        device.setMoveDetection(qvDeviceAllInfo.isMoveDetection());
        device.setCryDetection(qvDeviceAllInfo.isCryingDetection());
        device.setCrySensitivity(qvDeviceAllInfo.getCryDetectionSensitivity());
        device.setHumanDetection(qvDeviceAllInfo.isHumanDetection());
        device.setHumanTrace(qvDeviceAllInfo.isHumanTraceInfo());
        device.setLedLightEnable(qvDeviceAllInfo.isLedStatus());
        device.setMac(qvDeviceAllInfo.getMac());
        device.setCurrentVersion(qvDeviceAllInfo.getVersion());
        device.setCurrentVersionReleaseTime(qvDeviceAllInfo.getReleaseDate());
        if (!TextUtils.isEmpty(qvDeviceAllInfo.getModel())) {
            device.setDeviceType(qvDeviceAllInfo.getModel());
        }
        device.setTimeZone(qvDeviceAllInfo.getTimeZone());
        // A null or non-numeric upgrade status keeps the previous value and is only logged.
        try {
            device.setUpgradeStatus(Integer.valueOf(qvDeviceAllInfo.getUpgradeStatus()));
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        device.setLatestVersion(qvDeviceAllInfo.getLatestVersion());
        // New ability data replaces the transparent data, and the cached ability info is reset so
        // it is rebuilt from that data.
        if (!TextUtils.isEmpty(qvDeviceAllInfo.getDevAbility())) {
            device.setTransparentBasedata(qvDeviceAllInfo.getDevAbility());
            device.resetAbilityInfo();
        }

        int videoProgram = qvDeviceAllInfo.getVideoProgram();
        device.setVideoProgram(videoProgram);
        // Program details are read only for program 2; for any other value the previous details
        // stay on the device.
        if (videoProgram == 2) {
            device.setVideoProgramInfo(qvDeviceAllInfo.getVideoProgramInfos());
        }

        // Summer time is on only for the exact string "on"; any other value, or null, turns it
        // off.
        boolean isOn = "on".equals(qvDeviceAllInfo.getSummerTime());
        device.setSummerTime(isOn);
        // A card that is being formatted shows the formatting text whatever its card list says.
        if (qvDeviceAllInfo.isFormatting()) {
            device.setSdCardState(App.getContext().getString(R.string.key_device_manager_format_sd_formatting));
        } else {
            device.setSdCardState(getSdCardState(qvDeviceAllInfo.getTfCardInfoList(), device));
        }
        device.setNetworkConfigInfo(qvDeviceAllInfo.getNetworkConfigInfo());
        device.setSsid(qvDeviceAllInfo.getSsid());
        device.setRssi(qvDeviceAllInfo.getRssi());
        device.setInfraredLightMode(qvDeviceAllInfo.getInfraredLightMode());

        // Saved before the battery query, so the full info is stored even if the battery step
        // fails.
        device.update();

        if (device.isBatterDevice()) {
            queryBatteryInfo(device, ret -> onBatterySyncResult(loadListener, qvResult, ret));
        } else if (loadListener != null) {
            loadListener.onResult(qvResult);
        }
    }

    /**
     * A failed battery query replaces the success result with its own code; a successful one
     * passes on the full-info result unchanged.
     */
    private static void onBatterySyncResult(com.taltalia.publico.common.LoadListener loadListener, QvResult<QvDeviceAllInfo> qvResult, int ret) {
        if (loadListener == null) {
            return;
        }
        if (ret != 0) {
            loadListener.onResult(new QvResult<>(ret));
        } else {
            loadListener.onResult(qvResult);
        }
    }

    // ========== 电量查询入口 ==========
    public void refreshBatteryInfo(Device device) {
        // Null devices and devices without a battery are ignored without a callback. Only one
        // query per CID runs at a time through this entry point, and its result is only logged.
        if (device == null || !device.isBatterDevice()) {
            return;
        }

        if (batterQueryingCids == null) {
            batterQueryingCids = new HashSet<>();
        }
        if (batterQueryingCids.contains(device.getCid())) {
            Logger.i("batter info querying... "+device.getCid());
            return;
        }
        batterQueryingCids.add(device.getCid());
        queryBatteryInfo(device, ret -> Logger.i("update batter info ret: " + ret));
    }

    /**
     * `loadListener` is called on every path, so it must not be null.
     */
    public void queryBatteryInfo(Device device, SimpleLoadListener loadListener) {
        Logger.i("getBatterInfo: " + device.getCid());
        com.taltalia.devicectrl.DeviceManager.getInstance().getHardwareInfo(device.getCid(), qvResult -> applyBatteryInfo(device, loadListener, qvResult));
    }

    /**
     * Writes to storage and posts `MessageDeviceBatterChange` only when the battery record is not
     * yet available, or when charge status, charge source or power changed. A
     * voltmeter-temperature change alone does not count. The listener gets the error code on
     * failure and 0 otherwise.
     */
    private void applyBatteryInfo(Device device, SimpleLoadListener loadListener, QvResult<QvDeviceHardwareInfo> qvResult) {
        if (batterQueryingCids != null) {
            batterQueryingCids.remove(device.getCid());
        }
        if (!qvResult.retSuccess()) {
            loadListener.onResult(qvResult.getCode());
            return;
        }
        boolean isUpdate = false;
        DeviceBatterInfo batterInfo = device.getBatterInfo();
        QvDeviceHardwareInfo hardwareInfo = qvResult.getResult();
        if (!batterInfo.isAvailable()
                || batterInfo.getChargeStatus() != hardwareInfo.getChargeStatus()
                || batterInfo.getChargeSource() != hardwareInfo.getChargeSource()
                || batterInfo.getPower() != hardwareInfo.getBatQuality()) {
            batterInfo.setPower(hardwareInfo.getBatQuality());
            batterInfo.setChargeSource(hardwareInfo.getChargeSource());
            batterInfo.setChargeStatus(hardwareInfo.getChargeStatus());
            batterInfo.setVoltmeterTemp(hardwareInfo.getVoltmeterTemp());
            // A record that is not yet available is saved as new, and `resetBatterInfo` makes the
            // next `getBatterInfo` pick up the stored record; an existing one is updated.
            if (!batterInfo.isAvailable()) {
                batterInfo.save();
                device.resetBatterInfo();
            } else {
                batterInfo.update();
            }
            isUpdate = true;
        }
        if (isUpdate) {
            EventBus.getDefault()
                    .post(new MessageDeviceBatterChange(device.getCid()));
        }
        loadListener.onResult(0);
    }

    /**
     * Returns null when no battery info is available. Charging (status 1) from source 3 uses the
     * solar set, charging from any other source uses the charge set, and not charging uses the
     * plain set. Each set uses the same seven levels: above 94, 81, 61, 41, 21, 10, else level 1.
     * Example: charging from source 3 at power 50 gives `solar_panel_4`.
     */
    public Integer getBatteryIconRes(Device device) {
        DeviceBatterInfo batterInfo = device.getBatterInfo();
        if (!batterInfo.isAvailable()) {
            return null;
        }
        int power = batterInfo.getPower();
        if (batterInfo.getChargeStatus() == 1) {
            if (batterInfo.getChargeSource() == 3) {
                if (power > 94) {
                    return R.drawable.icon_device_batter_solar_panel_7;
                }
                if (power > 81) {
                    return R.drawable.icon_device_batter_solar_panel_6;
                }
                if (power > 61) {
                    return R.drawable.icon_device_batter_solar_panel_5;
                }
                if (power > 41) {
                    return R.drawable.icon_device_batter_solar_panel_4;
                }
                if (power > 21) {
                    return R.drawable.icon_device_batter_solar_panel_3;
                }
                if (power > 10) {
                    return R.drawable.icon_device_batter_solar_panel_2;
                }
                return R.drawable.icon_device_batter_solar_panel_1;
            }
            if (power > 94) {
                return R.drawable.icon_device_batter_charge_7;
            }
            if (power > 81) {
                return R.drawable.icon_device_batter_charge_6;
            }
            if (power > 61) {
                return R.drawable.icon_device_batter_charge_5;
            }
            if (power > 41) {
                return R.drawable.icon_device_batter_charge_4;
            }
            if (power > 21) {
                return R.drawable.icon_device_batter_charge_3;
            }
            if (power > 10) {
                return R.drawable.icon_device_batter_charge_2;
            }
            return R.drawable.icon_device_batter_charge_1;
        }
        if (power > 94) {
            return R.drawable.icon_device_batter_7;
        }
        if (power > 81) {
            return R.drawable.icon_device_batter_6;
        }
        if (power > 61) {
            return R.drawable.icon_device_batter_5;
        }
        if (power > 41) {
            return R.drawable.icon_device_batter_4;
        }
        if (power > 21) {
            return R.drawable.icon_device_batter_3;
        }
        if (power > 10) {
            return R.drawable.icon_device_batter_2;
        }
        return R.drawable.icon_device_batter_1;
    }

    // ========== 通道信息入口 ==========
    public String getChannelSnapshotName(Channel channel) {
        // The name is a digest of "cid_channelNumber", so it stays the same for a given device and
        // channel.
        return HashUtils.digest(channel.getDevice().getCid()+ "_" + channel.getChannelNum()) + ".jpg";
    }

    // ========== 设备分享入口 ==========
    public void checkUnlockAndShare(BaseActivity mActivity, String cid) {
        // An unknown CID does nothing. Devices that support unlock must pass the password check
        // first; the share screen opens only when that check calls back. The activity is held
        // weakly so a slow check does not keep it alive.
        Device device = DeviceList.getDevice(cid);
        if (device == null) {
            return;
        }
        if (device.getDeviceAbility().isSupportUnlock()) {
            WeakReference<BaseActivity> activityWeakReference = new WeakReference<>(mActivity);
            verifyUnlockByRef(activityWeakReference, device, true, ret -> onUnlockVerified(activityWeakReference, cid, ret));
        } else {
            openShareActivity(mActivity, cid);
        }
    }

    /**
     * `ret` is not examined, because the verification callback is reached only on the proceed
     * path. A destroyed activity drops the request.
     */
    private void onUnlockVerified(WeakReference<BaseActivity> activityWeakReference, String cid, int ret) {
        if (activityWeakReference.get() == null) {
            return;
        }
        openShareActivity(activityWeakReference.get(), cid);
    }

    // ========== 打开分享设备界面入口 ==========
    public void openShareActivity(BaseActivity mActivity, String cid) {
        // Local mode opens the share-management screen, other modes the friends-share screen; both
        // receive the CID under "intent_device_uid".
        Intent intent = new Intent(mActivity,AppData.isLocalMode() ? ShareManageActivity.class : FriendsDeviceShareActivity.class);
        intent.putExtra("intent_device_uid", cid);
        mActivity.startActivity(intent);
    }

    // ========== 解锁校验入口 ==========
    public void verifyUnlock(BaseActivity mActivity, Device device, SimpleLoadListener callback) {
        //设备解锁
        verifyUnlockOrPrompt(mActivity, device, false, callback);
    }

    public void verifyUnlockOrPrompt(BaseActivity mActivity, Device device, boolean isShareDevice, SimpleLoadListener callback) {
        // Wraps the activity weakly and delegates; `isShareDevice` reaches the password-change
        // screen only if the initial-password prompt appears.
        verifyUnlockByRef(new WeakReference<>(mActivity), device, isShareDevice, callback);
    }

    public void verifyUnlockByRef(WeakReference<BaseActivity> mActivity, Device device, boolean isShareDevice, SimpleLoadListener callback) {
        // The result decides between the prompt and the callback in `onUnlockCheckResult`;
        // `callback` is never called when the check fails or the prompt is shown.
        checkSharePasswordByRef(mActivity, device, result -> onUnlockCheckResult(mActivity, device, isShareDevice, callback, result));
    }

    /**
     * A failed check ends silently. True leads to the change-password prompt; false lets the
     * caller proceed with 0.
     */
    private void onUnlockCheckResult(WeakReference<BaseActivity> mActivity, Device device, boolean isShareDevice, SimpleLoadListener callback, QvResult<Boolean> result) {
        if (!result.retSuccess()) {
            return;
        }
        if (result.getResult()) {
            // 仍为初始密码，提示修改
            promptInitPassword(mActivity, device, isShareDevice);
        } else {
            callback.onResult(0);
        }
    }

    public void checkSharePassword(BaseActivity mActivity, Device device, com.taltalia.publico.common.LoadListener<Boolean> loadListener) {
        // Same check, with the activity wrapped weakly.
        checkSharePasswordByRef(new WeakReference<>(mActivity), device, loadListener);
    }

    /**
     * Compares the current password (unlock password for no-login-share devices, auth code
     * otherwise) with the default out auth code, both encoded with `QvEncrypt` first. The result
     * is true when they are equal; with no default, it is true when the current one is non-empty
     * and `LinkText.isIllegal` rejects it. No-login-share devices also ask the device to confirm
     * before answering. A null device returns with no callback.
     */
    public void checkSharePasswordByRef(WeakReference<BaseActivity> mActivity, Device device, com.taltalia.publico.common.LoadListener<Boolean> loadListener) {
        if (device == null) return;
        boolean isSupportNoLoginShare = device.getDeviceAbility().isSupportNoLoginShare();
        String currentPassword = QvEncrypt.EncodeDevicePassword(isSupportNoLoginShare? device.getUnlockPassword() : device.getAuthCode());
        String defaultPassword = QvEncrypt.EncodeDevicePassword(device.getDefaultOutAuthCode());
        Logger.i("check share password: " + device.getCid());
        boolean needUnlock;
        if (!TextUtils.isEmpty(defaultPassword)) {
            //存在默认验证码 根据默认验证码检验
            needUnlock = !defaultPassword.equals(currentPassword);
        } else {
            needUnlock = TextUtils.isEmpty(currentPassword) || LinkText.isIllegal(currentPassword);
        }
        if (needUnlock) {
            loadListener.onResult(new QvResult<>(false));
        } else {
            if (!isSupportNoLoginShare) {
                loadListener.onResult(new QvResult<>(true));
            } else {
                // Loading is shown here and hidden in `onSharePasswordResult`.
                mActivity.get().showLoading();
                com.taltalia.devicectrl.DeviceManager.getInstance()
                        .verifyPassword(device.getCid(),
                                device.getUnlockPassword(),
                                result -> onSharePasswordResult(mActivity, device, loadListener, result));
            }
        }
    }

    /**
     * If the activity is gone, the listener is never called. A request error shows the code and
     * also skips the listener. A rejected password is cleared from the stored device and reported
     * as false.
     */
    private static void onSharePasswordResult(WeakReference<BaseActivity> mActivity, Device device, com.taltalia.publico.common.LoadListener loadListener, QvResult<Boolean> result) {
        if (mActivity.get() == null) {
            return;
        }
        mActivity.get().hideLoading();
        if (!result.retSuccess()) {
            mActivity.get().showError(result.getCode());
            return;
        }
        //验证密码是否正确
        if (!result.getResult()) {
            device.setUnlockPassword("");
            device.update();
            loadListener.onResult(new QvResult<>(false));
        } else {
            loadListener.onResult(new QvResult<>(true));
        }
    }

    /**
     * Offers to change the initial password: confirming opens the modify screen, cancelling does
     * nothing. The dialog needs a live activity, so nothing happens once it is gone.
     */
    private void promptInitPassword(WeakReference<BaseActivity> activityWeakReference, Device device, boolean isShareDevice) {
        if (activityWeakReference.get() == null) {
            return;
        }
        MessageDialog dialog = MessageDialog.DialogHelper.create(activityWeakReference.get(),
                R.string.key_init_pwd_hint,
                () -> openVerificationCodeModify(activityWeakReference, device, isShareDevice),
                DeviceManager::doNothing);
        dialog.show();
    }

    /**
     * Modify type 1 is used for no-login-share devices and 0 otherwise. Request code 1 returns the
     * outcome to the calling activity's result handler.
     */
    private static void openVerificationCodeModify(WeakReference activityWeakReference, Device device, boolean isShareDevice) {
        Intent intent = new Intent((Context) activityWeakReference.get(), DeviceVerificationCodeModifyActivity.class);
        intent.putExtra("intent_device_uid",device.getCid());
        intent.putExtra("intent_modify_type",
                device.getDeviceAbility().isSupportNoLoginShare() ? 1 : 0);
        intent.putExtra("intent_is_share_device", isShareDevice);
        ((BaseActivity) activityWeakReference.get()).startActivityForResult(intent,1);
    }

    /**
     * The dialog's cancel action; closing the dialog is all that happens.
     */
    private static void doNothing() {
    }

    // ========== UI 资源入口 ==========
    public int getDeviceIconRes(Device device) {
        // Category decides first, and picks the shared or own variant. A null or unlisted category
        // falls back to the device model, which has no shared variants and defaults to the iot
        // icon. Example: category 7 on a shared device gives `device_icon_ipc_share`.
        if (device == null) {
            return R.drawable.main_btn_device_select;
        }
        if (device.getDeviceCategory() == null) {
            Logger.i("device category is null");
        } else {
            switch (device.getDeviceCategory()) {
                case 0:
                case 1:
                case 3:
                case 4:
                    return device.isFromShare()?R.drawable.device_icon_iot_share:R.drawable.device_icon_iot;
                case 2:
                    return device.isFromShare()?R.drawable.device_icon_ids_share:R.drawable.device_icon_ids;
                case 5:
                case 11:
                    return device.isFromShare()?R.drawable.device_icon_xvr_share:R.drawable.device_icon_xvr;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    return device.isFromShare()?R.drawable.device_icon_ipc_share:R.drawable.device_icon_ipc;
                case 12:
                    return device.isFromShare()?R.drawable.device_icon_box_share:R.drawable.device_icon_box;
                case 13:
                    return device.isFromShare()?R.drawable.device_icon_ods_share:R.drawable.device_icon_ods;
                default:
                    break;
            }
        }
        switch (device.getDeviceModel()) {
            case 1:
                return R.drawable.device_icon_ids;
            case 2:
                return R.drawable.device_icon_iot;
            case 3:
                return R.drawable.device_icon_xvr;
            default:
                return R.drawable.device_icon_iot;
        }
    }

    /**
     * Tries the category, then the model, then the iot default. Category -100 maps to ods here,
     * although `getDeviceIconRes` has no case for it.
     */
    public int getTypeIconRes(Device device) {
        if (device == null) {
            return R.drawable.device_icon_type_iot;
        }
        Integer iconRes;
        if ((iconRes = getCategoryTypeIconRes(device)) != null) {
            return iconRes;
        }
        if ((iconRes = getModelTypeIconRes(device)) != null) {
            return iconRes;
        }
        return R.drawable.device_icon_type_iot;
    }


    /**
     * Same lookup as `getTypeIconRes`, except that the fallback is the ids icon.
     */
    public int getTypeIconResForIds(Device device) {
        if (device == null) {
            return R.drawable.device_icon_type_ids;
        }
        Integer iconRes;
        if ((iconRes = getCategoryTypeIconRes(device)) != null) {
            return iconRes;
        }
        if ((iconRes = getModelTypeIconRes(device)) != null) {
            return iconRes;
        }
        return R.drawable.device_icon_type_ids;
    }

    /**
     * Returns null for any unlisted model so the caller can fall through to its default.
     */
    private Integer getModelTypeIconRes(Device device) {
        switch (device.getDeviceModel()) {
            case 3:
                return R.drawable.device_icon_type_xvr;
            case 2:
                return R.drawable.device_icon_type_iot;
            case 1:
                return R.drawable.device_icon_type_ids;
        }
        return null;
    }

    /**
     * Returns null for a null or unlisted category so the caller can try the model next.
     */
    private Integer getCategoryTypeIconRes(Device device) {
        if (device.getDeviceCategory() == null) {
            Logger.i("device category is null");
            return null;
        }
        switch (device.getDeviceCategory()) {
            case -100:
            case 13:
                return R.drawable.device_icon_type_ods;
            case 0:
            case 1:
            case 3:
            case 4:
                return R.drawable.device_icon_type_iot;
            case 2:
                return R.drawable.device_icon_type_ids;
            case 5:
            case 11:
                return R.drawable.device_icon_type_xvr;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return R.drawable.device_icon_type_ipc;
            case 12:
                return R.drawable.device_icon_type_box;
        }
        return null;
    }

    public void setWifiSignalIcon(int rssi, ImageView imageView) {
        // The sign is dropped, so -65 and 65 are treated alike. At most 50 shows four bars, at
        // most 60 three, at most 70 two, and above that one. Example: -65 becomes 65 and shows
        // `wifi_2`.
        rssi = Math.abs(rssi);
        if (rssi <= 50) {
            imageView.setImageResource(R.drawable.wifi_4);
        } else if (rssi <= 60) {
            imageView.setImageResource(R.drawable.wifi_3);
        } else if (rssi <= 70) {
            imageView.setImageResource(R.drawable.wifi_2);
        } else {
            imageView.setImageResource(R.drawable.wifi_1);
        }
    }

    // ========== 时间同步入口 ==========
    public void initTimeSync(String uid) {
        // Only sets the flag on the in-memory record; the flag is cleared in `onTimeSyncResult`
        // after a successful sync. A uid not in `DeviceList` is ignored.
        Logger.i("init time sync: " + uid);
        Device device = DeviceList.getDevice(uid);
        if (device == null) return;

        device.setNeedTimeSync(true);
    }

    public void timeSync(final Device device) {
        timeSyncWithListener(device, null);
    }

    public void timeSyncWithListener(final Device device, final SimpleLoadListener loadListener) {
        // A null device reports -10004, which `getRetMessage` shows as illegal input.
        if (device == null) {
            if (loadListener != null) loadListener.onResult(-10004);
            return;
        }
        Logger.i("timeSync: " + device.getCid());
        // Cloud time sync is used unless the device is in local mode or was added over LAN (add
        // type 4).
        final boolean isCloudTimeSync = !device.isLocalMode() && device.getAddType() != 4;
        com.taltalia.devicectrl.DeviceManager.getInstance().syncTime(device.getCid(), isCloudTimeSync, ret -> onTimeSyncResult(device, loadListener, ret));
    }

    private static void onTimeSyncResult(Device device, SimpleLoadListener loadListener, int ret) {
        // The flag is cleared and persisted only after a successful sync, and only if it was set,
        // which avoids a needless write.
        if (ret == 0) {
            if (device.isNeedTimeSync()) {
                device.setNeedTimeSync(false);
                device.update();
            }
        }
        if (loadListener != null) loadListener.onResult(ret);
    }

    // ========== 其他入口 ==========
    public static void handleScanResult(String result, ScanResultCallback callback) {
        // Tries three formats in order: v2 JSON, then the space-separated v1 code, then a share
        // URL. Empty or unrecognised input calls `onScanFinished(true)`. A share link from a
        // different login mode, or for a device already in the list, shows a toast and calls
        // `onScanFinished(false)`.
        if (TextUtils.isEmpty(result)) {
            callback.onScanFinished(true);
            return;
        }
        // 尝试 v2 格式
        DeviceAddInfo deviceAddInfo = parseQrCodeV2(result);
        if (deviceAddInfo != null) {
            callback.onDeviceAddInfo(deviceAddInfo);
            return;
        }
        // 尝试 v1 格式
        DeviceQrCodeInfo qrCodeInfo = parseQrCodeInfo(result);
        if (qrCodeInfo != null) {
            DeviceAddInfo addInfo = new DeviceAddInfo();
            addInfo.setApName(qrCodeInfo.getApName());
            // As in `parseQrCodeV2`, the uid also fills the AP password field.
            addInfo.setApPassword(qrCodeInfo.getUid());
            addInfo.setUid(qrCodeInfo.getUid());
            addInfo.setAuthCode(qrCodeInfo.getAuthCode());
            addInfo.setType(qrCodeInfo.getModel());
            addInfo.setDeviceConfigInfo(DeviceConfigHelper.getInstance().getConfig(qrCodeInfo.getModel()));
            callback.onDeviceAddInfo(addInfo);
            return;
        }
        // 尝试分享 URL
        DeviceShareInfo shareInfo = parseShareUrl(result);
        if (shareInfo != null) {
            int inviteMode = SDKConfig.getLoginMode();
            if (inviteMode != shareInfo.getType()) {
                ToastUtils.show(R.string.key_share_device_failed_hint);
                Logger.i("login mode different ,current mode:" + inviteMode + "share from mode:" + shareInfo.getType());
                callback.onScanFinished(false);
                return;
            }
            if (DeviceList.getDevice(shareInfo.getUid()) != null) {
                ToastUtils.show(R.string.key_device_exist);
                callback.onScanFinished(false);
                return;
            }
            callback.onShareInfo(shareInfo);
        } else {
            callback.onScanFinished(true);
        }
    }

    // -------------------- 二维码解析内部方法 --------------------

    private static DeviceQrCodeInfo parseQrCodeInfo(String qrCodeInfo) {
        // Splits on single spaces and drops the empty pieces runs of spaces leave, then needs at
        // least four tokens; only the first four reach the constructor. Example: "a b  c d e"
        // yields a, b, c, d.
        if (TextUtils.isEmpty(qrCodeInfo)) {
            return null;
        }
        String[] codeArray = qrCodeInfo.split(" ");
        List<String> codeList = new ArrayList<>();
        for (String code : codeArray) {
            if (!TextUtils.isEmpty(code)) {
                codeList.add(code);
            }
        }
        if (codeList.size() < 4) {
            return null;
        }
        return new DeviceQrCodeInfo(codeList.get(0),
                codeList.get(1),
                codeList.get(2),
                codeList.get(3));
    }

    private static DeviceAddInfo parseQrCodeV2(String qrCodeInfo) {
        // Parses the text as JSON, and requires a non-empty `u` field; anything that is not JSON
        // throws, is logged and yields null, so v1 parsing is tried next. Config comes from
        // `DeviceConfigHelper` by model, or is built from the `d` string when the model is
        // unknown.
        if (TextUtils.isEmpty(qrCodeInfo)) {
            return null;
        }
        DeviceQrCodeV2 deviceQrCode;
        Gson gson = new Gson();
        try {
            deviceQrCode = gson.fromJson(qrCodeInfo, DeviceQrCodeV2.class);
            Logger.i("v2 info: "+deviceQrCode.toString());
            if (TextUtils.isEmpty(deviceQrCode.getU())) {
                deviceQrCode = null;
            }
        } catch (Exception e) {
            Logger.exception(e);
            deviceQrCode = null;
        }
        if (deviceQrCode == null) {
            return null;
        }
        DeviceAddInfo info = null;
        try {
            info = new DeviceAddInfo();
            info.setApName(deviceQrCode.getA());
            info.setApPassword(deviceQrCode.getU());
            info.setUid(deviceQrCode.getU());
            info.setAuthCode(deviceQrCode.getC());
            info.setType(deviceQrCode.getM());
            DeviceConfigInfo configInfo = DeviceConfigHelper.getInstance().getConfig(deviceQrCode.getM());
            if (configInfo == null) {
                configInfo = new DeviceConfigInfo();
                // Character 0 of `d` picks model and category; `substringChar` returns "" when `d`
                // is null or short, which falls to the IOT default.
                switch (substringChar(deviceQrCode.getD(), 0)) {
                    case "b":
                        configInfo.setModel(1);
                        configInfo.setCategory(2);
                        break;
                    case "c":
                        configInfo.setModel(1);
                        configInfo.setCategory(13);
                        break;
                    case "d":
                        configInfo.setModel(3);
                        configInfo.setCategory(6);
                        break;
                    case "e":
                        configInfo.setModel(3);
                        configInfo.setCategory(5);
                        break;
                    case "f":
                        configInfo.setModel(1);
                        configInfo.setCategory(12);
                        break;
                    case "a":
                    default:
                        // 默认 IOT
                        configInfo.setModel(2);
                        configInfo.setCategory(0);
                        break;
                }
                configInfo.setType(deviceQrCode.getM());
                configInfo.setAlias(deviceQrCode.getM());
                String deviceDefineStr = deviceQrCode.getD();
                // Example `d` = "b1001": "b" gives model 1, category 2; char 1 is not "0", so char
                // 2 "0" sets default 2; char 3 "0" turns support 2 on; char 4 "1" turns support 1
                // off. A char 1 of "0" sets default -1 and leaves both support flags unset.
                if (substringChar(deviceDefineStr, 1).equals("0")) {
                    configInfo.setConfigDefault(-1);
                } else {
                    switch (substringChar(deviceDefineStr, 2)) {
                        case "0":
                            configInfo.setConfigDefault(2);
                            break;
                        case "1":
                            configInfo.setConfigDefault(1);
                            break;
                        default:
                            configInfo.setConfigDefault(0);
                            break;
                    }
                    configInfo.setSupport(2, substringChar(deviceDefineStr, 3).equals("0"));
                    configInfo.setSupport(1, substringChar(deviceDefineStr, 4).equals("0"));
                }
            }
            info.setDeviceConfigInfo(configInfo);
        } catch (Exception e) {
            Logger.exception(e);
            info = null;
        }
        Logger.i("device add info: " + (info!=null?info.toString():"null"));
        return info;
    }

    public static DeviceShareInfo parseShareUrl(String code) {
        // Accepts only text containing both "DeviceId" and "OemId"; "invite_nologin" anywhere sets
        // type 1. Each &-separated part is matched by substring, and its value is everything after
        // the first "=". Example: "...?DeviceId=X&OemId=Y" gives uid X and OEM id Y with type 0.
        Logger.i("getShareInfo: " + code);

        if (code != null && code.contains("DeviceId") && code.contains("OemId")) {
            int type = code.contains("invite_nologin") ? 1 : 0; // 0:登录用户分享 1:无登录用户分享
            // Without a "?", `indexOf` returns -1, so the whole string is kept.
            code = code.substring(code.indexOf("?") + 1);
            String[] codeArray = code.split("&");
            if (codeArray.length < 2) {
                return null;
            }
            DeviceShareInfo shareInfo = new DeviceShareInfo();
            shareInfo.setType(type);
            try {
                for (String s : codeArray) {
                    // share code
                    if (s.contains("InviteCode")) {
                        shareInfo.setShareCode(s.substring(s.indexOf("=") + 1));
                    }
                    // owner id
                    if (s.contains("OwnerId")) {
                        shareInfo.setOwnerId(s.substring(s.indexOf("=") + 1));
                    }
                    // oem id
                    if (s.contains("OemId")) {
                        shareInfo.setOemId(s.substring(s.indexOf("=") + 1));
                    }
                    // app version
                    if (s.contains("AppVersion")) {
                        shareInfo.setAppVersion(s.substring(s.indexOf("=") + 1));
                    }
                    // cid
                    if (s.contains("DeviceId")) {
                        shareInfo.setUid(s.substring(s.indexOf("=") + 1));
                    }
                    // from
                    if (s.contains("From")) {
                        shareInfo.setFrom(s.substring(s.indexOf("=") + 1));
                    }
                }
            } catch (Exception e) {
                Logger.exception(e);
                return null;
            }

            // A filtered OEM id yields null, so `handleScanResult` treats the code as
            // unrecognised.
            if (QvDeviceHelper.getInstance().isFilterDevice(shareInfo.getOemId())) {
                Logger.i("oem id error");
                return null;
            }
            return shareInfo;
        } else {
            return null;
        }
    }

    private static String substringChar(String oldStr, int index) {
        // Returns "" rather than throwing for a null string or an index past the end, so callers
        // can compare without null checks.
        if (oldStr == null || index >= oldStr.length()) {
            return "";
        }
        return oldStr.substring(index, index + 1);
    }

    public String generateShareUrl(DeviceShareInfo info, String from) {
        // Appends each non-empty field as "key=value&" after the base URL and "?", and "From" last
        // with no "&". With `from` empty the URL ends in "&", or in "?" if every field is empty.
        // `parseShareUrl` accepts the result only when the OEM id and uid were included.
        Logger.i("generateShareUrl: " + info.toString());
        StringBuilder message = new StringBuilder();
        message.append(info.getUrl());
        message.append("?");
        if (!TextUtils.isEmpty(info.getShareCode())) {
            message.append("InviteCode=").append(info.getShareCode()).append("&");
        }
        if (!TextUtils.isEmpty(info.getOwnerId())) {
            message.append("OwnerId=").append(info.getOwnerId()).append("&");
        }
        if (!TextUtils.isEmpty(info.getOemId())) {
            message.append("OemId=").append(info.getOemId()).append("&");
        }
        if (!TextUtils.isEmpty(info.getUid())) {
            message.append("DeviceId=").append(info.getUid()).append("&");
        }
        if (!TextUtils.isEmpty(from)) {
            message.append("From=").append(from);
        }
        Logger.i("url = " + message.toString());
        return message.toString();
    }

    public void verifyDeviceBind(final BaseActivity activity, final Device device, final DeviceBindCallback callback) {
        // 设备已经绑定
        if (device.isBindDevice()) {
            callback.onDeviceBind();
            return;
        }
        // 分享设备不处理
        if (device.isShareDevice()) {
            Logger.i("is share device");
            return;
        }
        WeakReference<BaseActivity> mActivity = new WeakReference<>(activity);
        final MessageDialog mMessageDialog = new MessageDialog(mActivity.get());
        mMessageDialog.setTitle(R.string.key_enter_password);
        mMessageDialog.setInputFilter(16, "[<>]");
        mMessageDialog.setInputEnable(true);
        mMessageDialog.setInputHint(R.string.key_password_length_hint);
        mMessageDialog.setConfirmButton(R.string.key_confirm, () -> onPasswordEntered(mMessageDialog, device, mActivity, callback));
        mMessageDialog.show();
    }

    private void onPasswordEntered(MessageDialog mMessageDialog, Device device, WeakReference<BaseActivity> mActivity, DeviceBindCallback callback) {
        // An empty entry keeps the dialog open; otherwise a single bind attempt (no retries) runs
        // behind a loading indicator. The callback fires only on success; a failure shows its
        // code.
        String pwd = mMessageDialog.getInputText();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        final DeviceAddInfo mDeviceAddInfo = new DeviceAddInfo(device.getCid(), pwd, device.getDeviceName());
        if (mActivity.get() == null) {
            return;
        }
        mMessageDialog.dismiss();
        mActivity.get().showLoading();
        bindDeviceWithFlag(mDeviceAddInfo, false, qvResult -> {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().hideLoading();
            if (qvResult.retSuccess()) {
                callback.onDeviceBind();
            } else {
                mActivity.get().showError(qvResult.getCode());
            }
        });
    }

    /**
     * Called only once the device is bound, either already or after a successful password bind.
     */
    public interface DeviceBindCallback {

        void onDeviceBind();
    }

    // ========== 抓图/录像文件名入口 ==========
    public static QvDeviceOsdInfo parseOsdInfo(String path) {
        // Drops the extension at the last ".", takes the last path segment and splits it on "_".
        // The first part containing "OSD" whose remainder decodes as hex gives the data; parts
        // that fail to decode are skipped. The first part is read as the time. Example:
        // "12345_cidabc_FOSD0A0B.jpg" gives hex "0A0B" (the "F" sits before "OSD") and time 12345.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains(".")) {
            path = path.substring(0, path.lastIndexOf("."));
        }
        String[] pathParts = path.split(File.separator);
        String[] nameParts;
        if (pathParts.length > 1) {
            nameParts = pathParts[pathParts.length - 1].split("_");
        } else {
            nameParts = path.split("_");
        }
        byte[] osdData = null;
        for (String part : nameParts) {
            if (part.contains("OSD")) {
                try {
                    osdData = HexUtils.decode(part.substring(part.indexOf("OSD") + 3));
                    break;
                } catch (Exception e) {
                    // 继续查找下一段
                }
            }
        }
        if (osdData == null) {
            return null;
        }
        QvDeviceOsdInfo osdInfo = new QvDeviceOsdInfo(osdData);
        if (osdInfo.getData() == null) {
            return null;
        }
        try {
            Logger.i("Time=" + nameParts[0]);
            osdInfo.setTime(Long.parseLong(nameParts[0]));
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return osdInfo;
    }

    public static long parseFileTime(String fileName) {
        // Reads the second "_" part in the "yyyy-MM-dd-HH-mm-ss" pattern; a missing or unparsable
        // part yields the current time instead of an error.
        String[] parts = fileName.split("_");
        Date date = null;
        if (parts.length >= 2) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
            try {
                date = format.parse(parts[1]);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
        return date != null ? date.getTime() : System.currentTimeMillis();
    }

    public static String getSnapshotFileName(long time, QvDeviceOsdInfo osdInfo, Device device) {
        // Shares its base name with `getRecordFileName`; only the extension differs.
        String fileName = buildFileName(time, osdInfo, device) + ".jpg";
        Logger.i("file name: " + fileName);
        return fileName;
    }

    public static String getRecordFileName(long time, QvDeviceOsdInfo osdInfo, Device device) {
        String fileName = buildFileName(time, osdInfo, device) + ".mp4";
        Logger.i("file name: " + fileName);
        return fileName;
    }

    public static String getChannelSnapshotFileName(QvDeviceOsdInfo osdInfo, Channel channel) {
        // A null channel gives "". Otherwise the name is the current time plus the encoded uid,
        // with "_OSD" and the hex data when OSD info is given, so `parseOsdInfo` can read it back.
        if (channel == null) {
            return "";
        }
        if (osdInfo != null) {
            return System.currentTimeMillis() + "_" + HashUtils.encodeName(channel.getUid()) + "_OSD"
                    + HexUtils.encode(osdInfo.getData()) + ".jpg";
        }
        return System.currentTimeMillis() + "_" + HashUtils.encodeName(channel.getUid()) + ".jpg";
    }

    private static String buildFileName(long time, QvDeviceOsdInfo osdInfo, Device device) {
        // The time comes first and the OSD hex last, which is what `parseOsdInfo` expects. OSD
        // device type 1 uses the "_FOSD" marker and every other type "_OSD"; both still contain
        // "OSD".
        if (osdInfo == null) {
            return time + "_cid" + HashUtils.encodeName(device.getCid());
        }
        if (osdInfo.getDeviceType() == 1) {
            return time + "_cid" + HashUtils.encodeName(device.getCid()) + "_FOSD" + HexUtils.encode(osdInfo.getData());
        }
        return time + "_cid" + HashUtils.encodeName(device.getCid()) + "_OSD" + HexUtils.encode(osdInfo.getData());
    }

    private String getSdCardState(List<QvDeviceAllInfo.Info> result, Device device) {
        // Only the first card is considered; a null list, an empty list or an absent card reads as
        // no card. Status 1 means unformatted, status 4 shows used/total, and any other status
        // shows the error text. Example: total 30720 and free 10240 give "20.00GB/30.00GB".
        if (result == null) {
            return App.getContext().getString(R.string.key_no_sd_card);
        }
        if (result.size() > 0) {
            QvDeviceAllInfo.Info info = result.get(0);
            if (!info.isExist()) {
                return App.getContext().getString(R.string.key_no_sd_card);
            } else {
                // The card id is recorded whenever a card exists, before its status is looked at.
                device.setTfCardId(info.getId());
                if (info.getStatus() == 1) {
                    return App.getContext().getString(R.string.key_device_manager_format_sd_not_format);
                } else if (info.getStatus() == 4) {
                    double allSize = info.getTotal() / 1024.0;
                    double useSize = (info.getTotal() - info.getFree()) / 1024.0;
                    return formatGb(useSize) + "GB/" + formatGb(allSize) + "GB";
                }
                return App.getContext().getString(R.string.key_device_manager_format_sd_card_error);
            }
        } else {
            return App.getContext().getString(R.string.key_no_sd_card);
        }
    }

    private String formatGb(double num) {
        // Building from `Double.toString` avoids binary-fraction artifacts before rounding half-up
        // to two places; 1.005 becomes "1.01".
        BigDecimal dec = new BigDecimal(Double.toString(num));
        dec = dec.setScale(2, BigDecimal.ROUND_HALF_UP);
        return dec.toString();
    }

    //扫描结果回调接口
    public interface ScanResultCallback {
        void onDeviceAddInfo(DeviceAddInfo info);

        void onShareInfo(DeviceShareInfo info);

        void onScanFinished(boolean shouldFinish);
    }

    public static SubChannel findNextEnabledChannel(Device device, int templateId) {
        // Searches circularly from just after the channel with `templateId` and returns the first
        // enabled channel other than that one. Returns null when there is no list, the id is
        // absent, no other channel is enabled, or the list has a single entry. Example: ids 1, 2,
        // 3 with enabled true, false, true and `templateId` 3 wraps to index 0 and returns channel
        // 1.
        if (device.getUseDeviceAttachmentInfo()==null || device.getUseDeviceAttachmentInfo().getChannelList()==null) return null;
        List<SubChannel> channelList=device.getUseDeviceAttachmentInfo().getChannelList();
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getId()==templateId){
                int nextChannel = i+1;
                if (nextChannel >= channelList.size()) {
                    nextChannel = 0;
                }
                while (nextChannel != i) {
                    if (channelList.get(nextChannel).isEnable()) {
                        return channelList.get(nextChannel);
                    } else {
                        nextChannel++;
                        if (nextChannel >= channelList.size()) {
                            nextChannel = 0;
                        }
                    }
                }
                break;
            }
        }
        return null;
    }

    public void syncSubDevices(Device device, List<SubDevice> networkSubList, Set<String> availableCodeSet, SimpleLoadListener loadListener) {
        // An empty list reports 0 and changes nothing. In local mode, visibility is written
        // straight to storage. Otherwise the server is updated first and local records follow only
        // if it returns 0. Every path calls the listener once.
        if (networkSubList.size() < 1) {
            Logger.i("no sub device");
            loadListener.onResult(0);
            return;
        }
        if (AppData.isLocalMode()) {
            for (SubDevice networkSub : networkSubList) {
                networkSub.setVisibility(availableCodeSet.contains(networkSub.getCode()));
                networkSub.update();
            }
            loadListener.onResult(0);
        } else {
            List<QvDeviceAttachmentInfo.SubDevice> subList = new ArrayList<>(networkSubList.size());
            for (SubDevice sub : networkSubList) {
                QvDeviceAttachmentInfo.SubDevice subDevice = sub.toQvSubDevice();
                subDevice.setVisibility(availableCodeSet.contains(sub.getCode()));
                subList.add(subDevice);
            }
            AppConfig.getInstance().setSubDeviceList(device.getCid(), subList, ret ->
                    onSubDeviceSyncResult(networkSubList, availableCodeSet, loadListener, ret));
        }
    }

    /**
     * Local records are left unchanged on a non-zero code, so they still match the server's
     * previous state.
     */
    private static void onSubDeviceSyncResult(List<SubDevice> networkSubList, Set<String> availableCodeSet, SimpleLoadListener loadListener, int ret) {
        if (ret == 0) {
            for (SubDevice networkSub : networkSubList) {
                networkSub.setVisibility(availableCodeSet.contains(networkSub.getCode()));
                networkSub.update();
            }
        }
        loadListener.onResult(ret);
    }

    public void fetchAttachmentInfo(Device device, boolean hasAdded, SimpleLoadListener loadListener) {
        // Reports 0 without a request when the feature level is below 2, when known ability data
        // lacks attachment support, or when the device already existed in local mode. Empty
        // transparent data counts as unknown, so the request is still sent.
        if (FeatureConfig.level.intValue() < 2) {
            loadListener.onResult(0);
            return;
        }
        if (!TextUtils.isEmpty(device.getTransparentBasedata()) && !device.getDeviceAbility().isSupportAttachmentInfo()) {
            Logger.i("not support attachment");
            loadListener.onResult(0);
            return;
        }
        if (AppData.isLocalMode() && hasAdded) {
            Logger.i("device added");
            loadListener.onResult(0);
            return;
        }

        List<String> cidList = new ArrayList<>(1);
        cidList.add(device.getCid());
        AppConfig.getInstance().getAttachmentInfo(
                cidList,
                result -> onAttachmentInfoResult(loadListener, device, result));
    }

    /**
     * Uses only the first returned entry and saves it before syncing. An empty reply reports -1.
     * Sub-devices of type 0 are kept visible only for the first of each `subType`, tracked as bit
     * `subType + 1` in an int mask; all other types stay visible. Example: type-0 subTypes 2, 2, 5
     * set bits 3 and 6, so the second sub-device is hidden.
     */
    private void onAttachmentInfoResult(SimpleLoadListener loadListener, Device device, QvResult<List<QvDeviceAttachmentInfo>> result) {
        if (!result.retSuccess()) {
            loadListener.onResult(result.getCode());
            return;
        }
        if (result.getResult().size() == 0) {
            Logger.e("not found info");
            loadListener.onResult(-1);
            return;
        }
        int addedSubTypes = 0;
        DeviceAttachmentInfo attachmentInfo = new DeviceAttachmentInfo(result.getResult().get(0));
        // Saved before `syncSubDevices`, which updates the visibility of the sub-devices taken
        // from this record.
        attachmentInfo.save();

        Set<String> availableCodeSet = new HashSet<>();
        List<SubDevice> networkSubList = attachmentInfo.getAllSubDeviceList();
        for (SubDevice sub : networkSubList) {
            if (sub.getType() == 0) {
                // type 为 0 的子设备，每种 subType 只保留第一个
                if (BitUtils.isBitSet(addedSubTypes, sub.getSubType() + 1)) {
                    continue;
                }
                addedSubTypes = BitUtils.setBit(addedSubTypes, sub.getSubType() + 1, true);
                availableCodeSet.add(sub.getCode());
                continue;
            }
            availableCodeSet.add(sub.getCode());
        }
        syncSubDevices(device, networkSubList, availableCodeSet, loadListener);
    }
}
