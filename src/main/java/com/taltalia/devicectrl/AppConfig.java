/*
 * Holds the SDK's app-wide switches in one shared instance and wraps the cloud calls for the
 * account and device binding. Cloud calls go through RequestDispatcher, whose failure codes reach
 * the caller's listener directly, while each success mapper turns the parsed response into a
 * QvResult or a code. Calls that change bindings also update UserManager's device map, so later
 * lookups by umid see the new state without reloading the list.
 */
package com.taltalia.devicectrl;

import android.text.TextUtils;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceAbility;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.response.AttachmentInfoResp;
import com.taltalia.qvweb.userauth.bean.response.BindDeviceResp;
import com.taltalia.qvweb.userauth.bean.response.BindStateResp;
import com.taltalia.qvweb.userauth.bean.response.LoginResp;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Settings of the device SDK that the app hands in.
 */
public class AppConfig {
    /**
     * Created when the class loads; every caller of getInstance gets this same object.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    private int pushMode;
    /**
     * Starts true, so codes are shown until the app turns them off.
     */
    private boolean showErrorCode = true;
    private boolean inPreview;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public int getPushMode() {
        return pushMode;
    }

    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * Whether failures show their codes to the user.
     */
    public boolean isShowErrorCode() {
        return showErrorCode;
    }

    public void setShowErrorCode(boolean showErrorCode) {
        this.showErrorCode = showErrorCode;
    }

    /**
     * Set while a live preview is open.
     */
    public boolean isInPreview() {
        return inPreview;
    }

    public void setInPreview(boolean inPreview) {
        this.inPreview = inPreview;
    }

    /**
     * The device's abilities, or null while none are known.
     */
    public QvDeviceAbility getDeviceAbility(QvDevice device) {
        // A null device and one without ability text both give null, so callers need a single
        // check.
        if (device == null || TextUtils.isEmpty(device.getTransparentBasedata())) {
            return null;
        }
        // Built anew from the raw ability text on each call; nothing is cached here.
        return new QvDeviceAbility(device.getUmid(), device.getTransparentBasedata());
    }

    /**
     * Signs in again with the hidden account of the no-login mode (its name and password are in
     * SpUtil). A phone without one has the cloud make it first, as a no-login share's accept does:
     * an anonymous request with a password of the phone's own.
     */
    public void syncUser(SimpleLoadListener listener) {
        // An empty stored name means this phone has no hidden account yet, so one is registered
        // before signing in.
        if (TextUtils.isEmpty(SpUtil.getInstance().getNoLoginUserName())) {
            // A random UUID serves as the password; only its SHA-256 goes to the cloud, and the
            // plain value is kept so later logins can hash it again.
            String password = UUID.randomUUID().toString();
            RequestDispatcher dispatcher = RequestDispatcher.getInstance();
            // Flags: no session needed, response read, anonymous. A failed register reports its
            // code and stops; a successful one stores the account and calls syncUser again, which
            // now finds the name and goes on to login, so one call both registers and signs in.
            dispatcher.send(dispatcher.createTask(UserAuthRequestHelper.noLoginRegister(QvEncrypt.sha256(password)),
                    false, true, true, LoginResp.class, result -> listener.onResult(result.getCode()),
                    result -> {
                        // The name must be stored before the recursive call, or syncUser would
                        // find it empty and register again.
                        SpUtil.getInstance().setNoLoginUserName(result.getResult().getContent().getAccount());
                        SpUtil.getInstance().setNoLoginPassword(password);
                        syncUser(listener);
                    }));
            return;
        }
        // Signs in with noLogin true, so SDKVariates.LOGIN_MODE becomes 1; the listener hears only
        // the code, not the QvUser.
        UserManager.login(SpUtil.getInstance().getNoLoginUserName(), SpUtil.getInstance().getNoLoginPassword(), true,
                result -> listener.onResult(result.getCode()));
    }

    /**
     * Binds the device to the signed-in account; on success the SDK works with it from then on.
     */
    public void bindDevice(String uid, String name, String authCode, LoadListener<QvDevice> listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.bindDevice(uid, name, authCode), BindDeviceResp.class,
                listener, result -> {
                    // putDevice replaces any entry with the same umid, including a device set up
                    // earlier for the LAN.
                    QvDevice device = UserManager.toDevice(result.getResult().getContent());
                    UserManager.putDevice(device);
                    listener.onResult(new QvResult<>(device));
                });
    }

    public void unbindDevice(String cid, SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.unbindDevice(cid), code -> {
            // The device leaves the local map only when the cloud confirms; the listener hears the
            // code either way.
            if (code == 0) {
                UserManager.removeDevice(cid);
            }
            listener.onResult(code);
        });
    }

    /**
     * How many times the signed-in account has uid bound (above 0 means bound).
     */
    public void queryBindState(String uid, LoadListener<Integer> listener) {
        // The count goes out as the value with code 0; a failed request reaches the listener as a
        // code with no value.
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.getDeviceBindState(uid), BindStateResp.class,
                listener, result -> listener.onResult(new QvResult<>(0, result.getResult().getContent().getCount())));
    }

    /**
     * Makes a device found on the LAN one the SDK works with directly, signed in with authCode.
     */
    public void setLanConnectDevice(String cid, String localIp, String authCode) {
        QvDevice device = UserManager.getDevice(cid);
        // An unknown cid gets a new local-mode device, for example one found on the LAN before any
        // cloud list was loaded.
        if (device == null) {
            device = new QvDevice();
            device.setUmid(cid);
            device.setLocalMode(true);
            UserManager.putDevice(device);
        }
        // A device from the cloud list is not local-mode, so its address and credentials stay as
        // the cloud gave them.
        if (device.isLocalMode()) {
            device.setIp(localIp);
            device.setAuthCode(authCode);
            // The stored password is derived from authCode, so both change together.
            device.setPassword(QvEncrypt.EncodeDevicePassword(authCode));
        }
    }

    public void setSubDeviceList(String cid, List<QvDeviceAttachmentInfo.SubDevice> subDevices, SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.setSubDeviceList(cid, subDevices), listener);
    }

    public void getAttachmentInfo(List<String> cids, LoadListener<List<QvDeviceAttachmentInfo>> listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.getAttachmentInfo(cids), AttachmentInfoResp.class,
                listener, result -> listener.onResult(new QvResult<>(result.getResult().getContent().getList())));
    }

    /**
     * A live player for the device cid.
     */
    public QvPlayerCore createPlayerCore(String cid) {
        return new QvPlayerCore(cid);
    }

    /**
     * The folder of cached pictures (channel covers); ends with a separator.
     */
    public String getCacheDir() {
        // The trailing separator lets callers append a file name directly.
        return App.getContext().getCacheDir().getPath() + File.separator;
    }
}
