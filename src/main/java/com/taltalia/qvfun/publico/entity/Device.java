/*
 * Holds one device's settings and reported data in a row keyed by cid, and builds from them what
 * the rest of the app asks for. Abilities come from transparentBasedata, share powers from
 * permission, and the channel list from channelNum. Battery and attachment records come from their
 * own tables, keyed by the same cid. These derived objects are transient: each is made on first
 * use and cached until a reset call, or for channels until channelNum changes. The setters of the
 * source values do not clear them. Online status is only what was last set, and it is lost with
 * the object.
 */
package com.taltalia.qvfun.publico.entity;

import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;
import com.taltalia.qvweb.device.entity.QvDeviceVideoProgramInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of the app, keyed by cid, as stored on the phone: how it was added, its name and
 * password, what it reported about itself, and (not stored) its online status and what is derived
 * from its data.
 */
public class Device extends DbEntity {
    /**
     * The row key and the identity: dbKey, getKey, getCid, equals and hashCode all use it, and the
     * derived records are looked up with it.
     */
    private String cid;
    private String deviceName;
    private String authCode;
    private String type;
    private String userId;
    private int addType;
    /**
     * Read by three methods: isBindDevice and isBingToSever return it, and isLocalMode returns its
     * opposite.
     */
    private boolean bingToSever;
    private String permission;
    private String transparentBasedata;
    /**
     * Together with defaultOutAuthCode, this tells isDefaultAuthCode whether the entered code is
     * still the factory one.
     */
    private int isDefaultOutAuthCode;
    private String defaultOutAuthCode;
    private int deviceModel;
    /**
     * Boxed, so it stays null when it was never set or is missing from the stored row.
     */
    private Integer deviceCategory;
    private String unlockPassword;
    private boolean needTimeSync;
    private boolean fromShare;
    private String memoName;
    // A device is the user's own, and so accepted, unless a share invitation says otherwise.
    private int shareStatus = 1;
    private boolean acceptShare = true;
    /**
     * Defaults to 1 so that a device with no channel count still has one channel.
     */
    private int channelNum = 1;
    private boolean verticalShowType;
    private int talkMode;
    private int fps;
    /**
     * Channels count from 1, so both values start on the first channel.
     */
    private int currentChannel = 1;
    private int currentShowChannel = 1;
    private boolean deviceSwitchStateNoPasswordUnlock;
    private boolean deviceSwitchStateBiologicalUnlock;
    private boolean screenFlip;
    private boolean videoSwitch;
    private boolean motionDetection;
    private int motionDetectionSensitivity;
    private int motionDetectionRange;
    private boolean moveDetection;
    private boolean cryDetection;
    private int crySensitivity;
    private boolean humanDetection;
    private boolean humanTrace;
    private boolean ledLightEnable;
    /**
     * Values the device reports about itself; they are stored with the row and keep the last value
     * set until overwritten.
     */
    private String mac;
    private String currentVersion;
    private String currentVersionReleaseTime;
    private String deviceType;
    private int timeZone;
    /**
     * A plain int; setUpgradeStatus turns a null into 0.
     */
    private int upgradeStatus;
    private String latestVersion;
    private String latestVersionReleaseTime;
    private int videoProgram;
    private List<QvDeviceVideoProgramInfo> videoProgramInfo;
    private boolean summerTime;
    private String sdCardState;
    private String tfCardId;
    private QvNetworkConfigInfo networkConfigInfo;
    private String ssid;
    private int rssi;
    private int infraredLightMode;
    /**
     * Transient fields are not stored, so they start null after a device is read back and the
     * getters rebuild them; status stays null until setStatus is called.
     */
    private transient QvDeviceOnlineStatus status;
    private transient DeviceAbility deviceAbility;
    private transient DevicePermissionInfo devicePermissionInfo;
    private transient DeviceBatterInfo batterInfo;
    private transient DeviceAttachmentInfo attachmentInfo;
    /**
     * The cached channel list, kept in step with channelNum by getChannelList.
     */
    private transient List<Channel> channelList;

    @Override
    protected String dbKey() {
        return cid;
    }

    public String getKey() {
        // The same value as getCid, and the key used in this device's table and in the battery and
        // attachment tables.
        return cid;
    }

    public boolean isLanAddType() {
        return addType == 4;
    }

    /**
     * A device not bound to the cloud, used on its own.
     */
    public boolean isLocalMode() {
        return !bingToSever;
    }

    public boolean isBindDevice() {
        return bingToSever;
    }

    public boolean isShareDevice() {
        return fromShare;
    }

    public boolean isDefaultAuthCode() {
        // True only when the flag is 1, a factory code is known and the entered code equals it.
        // Example: flag 1 and factory "123456" give true for the entered code "123456" and false
        // for "654321".
        return isDefaultOutAuthCode == 1 && defaultOutAuthCode != null && defaultOutAuthCode.equals(authCode);
    }

    public DeviceAbility getDeviceAbility() {
        if (deviceAbility == null) {
            // Built once from the current cid and ability data; setTransparentBasedata does not
            // clear it, so resetAbilityInfo must follow any change to that data.
            deviceAbility = new DeviceAbility(cid, transparentBasedata);
        }
        return deviceAbility;
    }

    /**
     * Drops what was derived from the ability data, after the data changed.
     */
    public void resetAbilityInfo() {
        // Only drops the cache; the next getDeviceAbility or isBatterDevice call builds a new one
        // from the current data.
        deviceAbility = null;
    }

    public DevicePermissionInfo getDevicePermissionInfo() {
        if (devicePermissionInfo == null) {
            // Follows the same rule as the ability: after setPermission, the old parsed object
            // stays until resetDevicePermissionInfo is called.
            devicePermissionInfo = new DevicePermissionInfo(permission);
        }
        return devicePermissionInfo;
    }

    public void resetDevicePermissionInfo() {
        // The next getDevicePermissionInfo call parses permission again.
        devicePermissionInfo = null;
    }

    public QvDeviceOnlineStatus getStatus() {
        return status;
    }

    public void setStatus(QvDeviceOnlineStatus status) {
        this.status = status;
    }

    public boolean isShowOnline() {
        // False while no status has been set, and the same holds for the P2P and LAN checks below.
        return status != null && status.isOnline();
    }

    public boolean isP2pShowOnline() {
        return status != null && status.isP2pOnline();
    }

    public boolean isLanOnline() {
        return status != null && status.isLanOnline();
    }

    public boolean isBatterDevice() {
        // Reads the BATTERY bit of the cached ability, so the answer changes only after
        // resetAbilityInfo.
        return getDeviceAbility().isSupportBattery();
    }

    public DeviceBatterInfo getBatterInfo() {
        if (batterInfo == null) {
            // load never returns null, so neither does this method; isAvailable tells whether a
            // stored record was found.
            batterInfo = DeviceBatterInfo.load(cid);
        }
        return batterInfo;
    }

    /**
     * Reloads the battery record on the next getBatterInfo.
     */
    public void resetBatterInfo() {
        // The next getBatterInfo call reads the row again and picks up a record saved through
        // another object.
        batterInfo = null;
    }

    /**
     * The stored attachments (channels, locks, lights) of the device, or null.
     */
    public DeviceAttachmentInfo getUseDeviceAttachmentInfo() {
        if (attachmentInfo == null) {
            // A null result is not cached, so each call reads the table again until a record
            // exists.
            attachmentInfo = DeviceAttachmentInfo.load(cid);
        }
        return attachmentInfo;
    }

    public DeviceAttachmentInfo getDeviceAttachmentInfo() {
        // Gives the same result as getUseDeviceAttachmentInfo.
        return getUseDeviceAttachmentInfo();
    }

    public void setDeviceAttachmentInfo(DeviceAttachmentInfo attachmentInfo) {
        // Only replaces the cached object; nothing is written to storage here.
        this.attachmentInfo = attachmentInfo;
    }

    public boolean isHaveMultiChannel() {
        // Counts of 0 and 1 both mean a single channel.
        return channelNum > 1;
    }

    public boolean isXvrDevice() {
        return deviceModel == 3;
    }

    /**
     * The channels 1 to channelNum; never empty.
     */
    public List<Channel> getChannelList() {
        // Rebuilt when the cached list is missing or its size no longer matches, and a count below
        // 1 is treated as 1. Example: channelNum 4 with a cached list of 1 gives channels 1 to 4.
        // Each of them has its stored settings restored and its transient preview state fresh.
        if (channelList == null || channelList.size() != Math.max(1, channelNum)) {
            List<Channel> list = new ArrayList<>();
            for (int i = 1; i <= Math.max(1, channelNum); i++) {
                list.add(new Channel(this, i));
            }
            channelList = list;
        }
        // The same list object comes back while the size matches, so the transient state of its
        // channels lasts between calls.
        return channelList;
    }

    public Channel getOnlyChannel() {
        // Always channel 1, since the list has at least one entry.
        return getChannelList().get(0);
    }

    @Override
    public boolean equals(Object o) {
        // Compares by cid only, so a device with a null cid is equal to nothing.
        return o instanceof Device && cid != null && cid.equals(((Device) o).cid);
    }

    @Override
    public int hashCode() {
        // Equal devices share a cid and so a hash; a null cid hashes to 0.
        return cid != null ? cid.hashCode() : 0;
    }

    /**
     * The device id (umid).
     */

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        // The new cid becomes the row key for the next save, and the row under the old key stays.
        // Cached derived objects keep the old cid until they are reset.
        this.cid = cid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        // Channel.getName reads this name live, so unnamed channels follow the change at once.
        this.deviceName = deviceName;
    }

    /**
     * The device password (verification code) the user entered.
     */

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * The model name, e.g. from the QR code.
     */

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * How the device was added; 4 is added on the LAN and not bound to the cloud yet.
     */

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    /**
     * Bound to the signed-in cloud account.
     */

    public boolean isBingToSever() {
        return bingToSever;
    }

    public void setBingToSever(boolean bingToSever) {
        this.bingToSever = bingToSever;
    }

    /**
     * "init" for own devices, else the powers of a share (see DevicePermissionInfo).
     */

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        // Leaves the cached DevicePermissionInfo in place; resetDevicePermissionInfo makes the
        // next getter parse this value.
        this.permission = permission;
    }

    /**
     * The ability data (see DeviceAbility).
     */

    public String getTransparentBasedata() {
        return transparentBasedata;
    }

    public void setTransparentBasedata(String transparentBasedata) {
        // Likewise keeps the cached DeviceAbility, and with it isBatterDevice, until
        // resetAbilityInfo is called.
        this.transparentBasedata = transparentBasedata;
    }

    /**
     * 1 when the device has a factory auth code.
     */

    public int getIsDefaultOutAuthCode() {
        return isDefaultOutAuthCode;
    }

    public void setIsDefaultOutAuthCode(int isDefaultOutAuthCode) {
        this.isDefaultOutAuthCode = isDefaultOutAuthCode;
    }

    public String getDefaultOutAuthCode() {
        return defaultOutAuthCode;
    }

    public void setDefaultOutAuthCode(String defaultOutAuthCode) {
        this.defaultOutAuthCode = defaultOutAuthCode;
    }

    /**
     * 1 door station, 2 IoT camera, 3 recorder; 0 not known.
     */

    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * The device category of its config, or null.
     */

    public Integer getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(Integer deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getUnlockPassword() {
        return unlockPassword;
    }

    public void setUnlockPassword(String unlockPassword) {
        this.unlockPassword = unlockPassword;
    }

    public boolean isNeedTimeSync() {
        return needTimeSync;
    }

    public void setNeedTimeSync(boolean needTimeSync) {
        this.needTimeSync = needTimeSync;
    }

    public boolean isFromShare() {
        // Returns the same flag as isShareDevice.
        return fromShare;
    }

    public void setFromShare(boolean fromShare) {
        this.fromShare = fromShare;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    /**
     * 0 while a share waits to be accepted.
     */

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean isAcceptShare() {
        return acceptShare;
    }

    public void setAcceptShare(boolean acceptShare) {
        this.acceptShare = acceptShare;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        // The next getChannelList call rebuilds the list when the count has changed.
        this.channelNum = channelNum;
    }

    public boolean isVerticalShowType() {
        return verticalShowType;
    }

    public void setVerticalShowType(boolean verticalShowType) {
        this.verticalShowType = verticalShowType;
    }

    public int getTalkMode() {
        return talkMode;
    }

    public void setTalkMode(int talkMode) {
        this.talkMode = talkMode;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Quick unlock is what the settings' unlock switches turn on: unlocking without a password, or
     * by biometrics.
     */
    public boolean isQuickUnlock() {
        // True when either switch is on, and false only when both are off.
        return deviceSwitchStateNoPasswordUnlock || deviceSwitchStateBiologicalUnlock;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public int getCurrentShowChannel() {
        return currentShowChannel;
    }

    public void setCurrentShowChannel(int currentShowChannel) {
        this.currentShowChannel = currentShowChannel;
    }

    public boolean isDeviceSwitchStateNoPasswordUnlock() {
        return deviceSwitchStateNoPasswordUnlock;
    }

    public void setDeviceSwitchStateNoPasswordUnlock(boolean deviceSwitchStateNoPasswordUnlock) {
        this.deviceSwitchStateNoPasswordUnlock = deviceSwitchStateNoPasswordUnlock;
    }

    public boolean isDeviceSwitchStateBiologicalUnlock() {
        return deviceSwitchStateBiologicalUnlock;
    }

    public void setDeviceSwitchStateBiologicalUnlock(boolean deviceSwitchStateBiologicalUnlock) {
        this.deviceSwitchStateBiologicalUnlock = deviceSwitchStateBiologicalUnlock;
    }

    public boolean isScreenFlip() {
        return screenFlip;
    }

    public void setScreenFlip(boolean screenFlip) {
        this.screenFlip = screenFlip;
    }

    public boolean isVideoSwitch() {
        return videoSwitch;
    }

    public void setVideoSwitch(boolean videoSwitch) {
        this.videoSwitch = videoSwitch;
    }

    public boolean isMotionDetection() {
        return motionDetection;
    }

    public void setMotionDetection(boolean motionDetection) {
        this.motionDetection = motionDetection;
    }

    public int getMotionDetectionSensitivity() {
        return motionDetectionSensitivity;
    }

    public void setMotionDetectionSensitivity(int motionDetectionSensitivity) {
        this.motionDetectionSensitivity = motionDetectionSensitivity;
    }

    public int getMotionDetectionRange() {
        return motionDetectionRange;
    }

    public void setMotionDetectionRange(int motionDetectionRange) {
        this.motionDetectionRange = motionDetectionRange;
    }

    public boolean isMoveDetection() {
        return moveDetection;
    }

    public void setMoveDetection(boolean moveDetection) {
        this.moveDetection = moveDetection;
    }

    public boolean isCryDetection() {
        return cryDetection;
    }

    public void setCryDetection(boolean cryDetection) {
        this.cryDetection = cryDetection;
    }

    public int getCrySensitivity() {
        return crySensitivity;
    }

    public void setCrySensitivity(int crySensitivity) {
        this.crySensitivity = crySensitivity;
    }

    public boolean isHumanDetection() {
        return humanDetection;
    }

    public void setHumanDetection(boolean humanDetection) {
        this.humanDetection = humanDetection;
    }

    public boolean isHumanTrace() {
        return humanTrace;
    }

    public void setHumanTrace(boolean humanTrace) {
        this.humanTrace = humanTrace;
    }

    public boolean isLedLightEnable() {
        return ledLightEnable;
    }

    public void setLedLightEnable(boolean ledLightEnable) {
        this.ledLightEnable = ledLightEnable;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getCurrentVersionReleaseTime() {
        return currentVersionReleaseTime;
    }

    public void setCurrentVersionReleaseTime(String currentVersionReleaseTime) {
        this.currentVersionReleaseTime = currentVersionReleaseTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * 4 when a newer firmware is available.
     */

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(Integer upgradeStatus) {
        // Takes a boxed value so that a missing one becomes 0 instead of failing on unboxing.
        this.upgradeStatus = upgradeStatus != null ? upgradeStatus : 0;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersionReleaseTime() {
        return latestVersionReleaseTime;
    }

    public void setLatestVersionReleaseTime(String latestVersionReleaseTime) {
        this.latestVersionReleaseTime = latestVersionReleaseTime;
    }

    /**
     * The recording schedule: 2 custom (see getVideoProgramInfo).
     */

    public int getVideoProgram() {
        return videoProgram;
    }

    public void setVideoProgram(int videoProgram) {
        this.videoProgram = videoProgram;
    }

    public List<QvDeviceVideoProgramInfo> getVideoProgramInfo() {
        return videoProgramInfo;
    }

    public void setVideoProgramInfo(List<QvDeviceVideoProgramInfo> videoProgramInfo) {
        this.videoProgramInfo = videoProgramInfo;
    }

    public boolean isSummerTime() {
        return summerTime;
    }

    public void setSummerTime(boolean summerTime) {
        this.summerTime = summerTime;
    }

    /**
     * The storage card as text: missing, unformatted, formatting or used/total.
     */

    public String getSdCardState() {
        return sdCardState;
    }

    public void setSdCardState(String sdCardState) {
        this.sdCardState = sdCardState;
    }

    public String getTfCardId() {
        return tfCardId;
    }

    public void setTfCardId(String tfCardId) {
        this.tfCardId = tfCardId;
    }

    public QvNetworkConfigInfo getNetworkConfigInfo() {
        return networkConfigInfo;
    }

    public void setNetworkConfigInfo(QvNetworkConfigInfo networkConfigInfo) {
        this.networkConfigInfo = networkConfigInfo;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getInfraredLightMode() {
        return infraredLightMode;
    }

    public void setInfraredLightMode(int infraredLightMode) {
        this.infraredLightMode = infraredLightMode;
    }


    /**
     * The device's smart switches as last read from it (not stored).
     */
    private transient QvDeviceSmartSwitchInfo smartSwitchInfo;

    public QvDeviceSmartSwitchInfo getSmartSwitchInfo() {
        if (smartSwitchInfo == null) {
            // Never null: when none was set, an empty info object is made and kept, so later calls
            // return that same object.
            smartSwitchInfo = new QvDeviceSmartSwitchInfo();
        }
        return smartSwitchInfo;
    }

    public void setSmartSwitchInfo(QvDeviceSmartSwitchInfo smartSwitchInfo) {
        // Setting null here makes the next getter create an empty one.
        this.smartSwitchInfo = smartSwitchInfo;
    }
}
