/*
 * Keeps the SDK's session in static state: the signed-in QvUser and a map of devices by umid.
 * login opens the cloud session, stores the token, account id and login mode, then reloads the
 * device list before answering. Local-mode devices were signed in to directly rather than through
 * the account, so logout and list reloads drop only cloud devices and keep them.
 */
package com.taltalia.devicectrl;

import android.text.TextUtils;

import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceCache;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvweb.publico.common.UpChannelManager;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.response.DeviceListResp;
import com.taltalia.qvweb.userauth.bean.response.LoginResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's session: the signed-in cloud account and the devices the SDK works with, by umid
 * (the account's devices from the cloud, and devices signed in to directly).
 */
public class UserManager {
    /**
     * volatile so a login finishing on a callback thread is seen by readers on other threads.
     */
    private static volatile QvUser currentUser;
    /**
     * A ConcurrentHashMap, since cloud callbacks and callers may touch it from different threads;
     * it rejects null keys, which is why getDevice checks for null and putDevice needs a device
     * with a umid.
     */
    private static final Map<String, QvDevice> devices = new ConcurrentHashMap<>();

    /**
     * The signed-in account, or null.
     */
    public static QvUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in to the cloud and loads the account's devices; the listener hears the account.
     *
     * @param noLogin true for the hidden account of a no-login share
     */
    public static void login(String account, String password, boolean noLogin, LoadListener<QvUser> listener) {
        RequestDispatcher dispatcher = RequestDispatcher.getInstance();
        // Sent without a session: it is the request that opens one.
        dispatcher.send(dispatcher.createTask(UserAuthRequestHelper.login(account, QvEncrypt.sha256(password)),
                false, true, false, LoginResp.class, listener, result -> {
                    LoginResp.Content content = result.getResult().getContent();
                    QvUser user = new QvUser();
                    user.setId(content.getAccountId());
                    user.setAccount(content.getAccount());
                    user.setNick(content.getNick());
                    // The token is set before loadDeviceList because that request needs a
                    // signed-in session.
                    UpChannelManager.getInstance().setToken(content.getToken());
                    currentUser = user;
                    // SDKConfig.getLoginMode reads these two: a non-empty account id with
                    // LOGIN_MODE 1 reports a no-login session, with 0 an ordinary one.
                    SDKVariates.ACCOUNT_ID = user.getId();
                    SDKVariates.LOGIN_MODE = noLogin ? 1 : 0;
                    // The listener hears the user only when the list also loads; if it fails, the
                    // failure code arrives although currentUser and the token are already set.
                    loadDeviceList(code -> listener.onResult(code == 0 ? new QvResult<>(user) : new QvResult<>(code)));
                }));
    }

    public static void logout() {
        currentUser = null;
        SDKVariates.ACCOUNT_ID = "";
        SDKVariates.LOGIN_MODE = 0;
        UpChannelManager.getInstance().setToken(null);
        // Local-mode devices stay, since they were signed in to without the account.
        for (QvDevice device : new ArrayList<>(devices.values())) {
            if (!device.isLocalMode()) {
                devices.remove(device.getUmid());
            }
        }
    }

    /**
     * Replaces the cloud devices with the account's list from the cloud.
     */
    public static void loadDeviceList(com.taltalia.publico.common.SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.getDeviceList(), DeviceListResp.class,
                result -> listener.onResult(result.getCode()), result -> {
                    // Cloud devices are cleared only after a successful answer, so a failed
                    // request leaves the old list in place.
                    for (QvDevice device : new ArrayList<>(devices.values())) {
                        if (!device.isLocalMode()) {
                            devices.remove(device.getUmid());
                        }
                    }
                    // A cloud device with the same umid as a local one replaces it; for example
                    // local A plus cloud list A, B leaves cloud A and B.
                    for (DeviceListResp.DeviceItem item : result.getResult().getContent().getDevices()) {
                        putDevice(toDevice(item));
                    }
                    listener.onResult(0);
                });
    }

    /**
     * The SDK device for a device entry of the cloud.
     */
    public static QvDevice toDevice(DeviceListResp.DeviceItem item) {
        QvDevice device = new QvDevice();
        device.setUmid(item.umid);
        device.setName(item.name);
        device.setAuthCode(item.authCode);
        device.setPassword(item.password);
        device.setTransparentBasedata(item.ability);
        device.setModel(item.model);
        device.setType(item.type);
        device.setChannelNum(item.channelNum);
        device.setHsDevice(item.hsDevice);
        device.setFromShare(item.fromShare);
        device.setIsDefaultOutAuthcode(item.isDefaultOutAuthcode);
        device.setDefaultOutAuthcode(item.defaultOutAuthcode);
        QvDeviceHelper.getInstance().setDeviceModelInfo(device);
        return device;
    }

    public static List<QvDevice> getDeviceList() {
        // A copy, so callers can iterate or change it while the map changes.
        return new ArrayList<>(devices.values());
    }

    public static QvDevice getDevice(String umid) {
        return umid == null ? null : devices.get(umid);
    }

    public static void putDevice(QvDevice device) {
        // Replaces any device already stored under the same umid.
        devices.put(device.getUmid(), device);
    }

    public static void removeDevice(String umid) {
        devices.remove(umid);
    }

    /**
     * The ability the SDK last learned for umid, or null.
     */
    public static QvDeviceCache getDeviceCache(String umid) {
        QvDevice device = getDevice(umid);
        if (device == null || TextUtils.isEmpty(device.getTransparentBasedata())) {
            return null;
        }
        // A new cache object each call, built from the ability text stored on the device.
        return new QvDeviceCache(umid, device.getTransparentBasedata());
    }

    /**
     * 1 when the device is reached on its data port (devices signed in to directly), else 0.
     */
    public static int getConnectMode(String umid) {
        QvDevice device = getDevice(umid);
        // For example a device added by AppConfig.setLanConnectDevice gives 1, while a cloud
        // device or an unknown umid gives 0.
        return device != null && device.isLocalMode() ? 1 : 0;
    }
}
