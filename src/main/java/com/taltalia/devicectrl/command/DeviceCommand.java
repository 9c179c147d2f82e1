/*
 * Declares every command the SDK sends to a device, each taking the QvDevice to address and a
 * listener for the answer, with implementations coming from DeviceCommandProvider. Getters answer
 * through a LoadListener with a value, setters through a SimpleLoadListener with a code only.
 * Since answers may arrive on any thread, UI work in a listener must move to the main thread, for
 * example with TaskScheduler.runDelayed(0, task), which posts with no delay.
 */
package com.taltalia.devicectrl.command;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAllInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.device.entity.QvDeviceCreateUnlockQrCodeInfo;
import com.taltalia.qvweb.device.entity.QvDeviceCreateUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.entity.QvDeviceHardwareInfo;
import com.taltalia.qvweb.device.entity.QvDeviceModifySmartSwitchName;
import com.taltalia.qvweb.device.entity.QvDeviceModifyUnlockQrCodeName;
import com.taltalia.qvweb.device.entity.QvDevicePIRConfigInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartLightInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchControl;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;
import com.taltalia.qvweb.device.entity.QvDeviceTimeTitleInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;
import com.taltalia.qvweb.device.entity.QvDeviceVideoProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceWifiInfo;
import com.taltalia.qvweb.device.entity.QvSmartLightInfo;

import java.util.List;

/**
 * The commands a device understands. Each answers once through its listener, on any thread: a
 * code (0 success, -3 wrong password or code, -10011 timeout) or a value. The two progress reads
 * block and answer directly.
 */
public interface DeviceCommand {

    /**
     * Takes the umid and credentials rather than a QvDevice; a wrong pass answers -3.
     */
    void connect(String umid, String user, String pass, String pushed, SimpleLoadListener listener);

    /**
     * Asks the device at ip:port (or the device umid) whether authCode is its password: 0 yes,
     * 401 no.
     */
    void checkLanAuth(String ipOrUmid, int port, String authCode, SimpleLoadListener listener);

    void disconnect(QvDevice device, SimpleLoadListener listener);

    /**
     * Takes the zone as an int, unlike setDateTime, which takes it as a String.
     */
    void setTimeZone(QvDevice device, int timeZone, SimpleLoadListener listener);

    void setDaylightSaving(QvDevice device, boolean on, SimpleLoadListener listener);

    void setDateTime(QvDevice device, String timeZone, String dateTimeXml, SimpleLoadListener listener);

    void setIntParamAlt(QvDevice device, int value, SimpleLoadListener listener);

    /**
     * This and setAlarmConfigEx take the same QvAlarmConfig and answer with a code.
     */
    void setAlarmConfig(QvDevice device, QvAlarmConfig config, SimpleLoadListener listener);

    void setAlarmConfigEx(QvDevice device, QvAlarmConfig config, SimpleLoadListener listener);

    void getDeviceAllInfo(QvDevice device, LoadListener<QvDeviceAllInfo> listener);

    void getTimeTitleInfo(QvDevice device, LoadListener<List<QvDeviceTimeTitleInfo>> listener);

    void getAlarmPrograms(QvDevice device, LoadListener<List<QvDeviceAlarmProgramInfo>> listener);

    /**
     * Takes the list type getAlarmPrograms answers with, so a read, edit and write round trip
     * keeps it.
     */
    void setAlarmPrograms(QvDevice device, List<QvDeviceAlarmProgramInfo> programs, SimpleLoadListener listener);

    /**
     * The only program setter that takes a channel.
     */
    void setVideoPrograms(QvDevice device, int channel, List<QvDeviceVideoProgramInfo> programs, SimpleLoadListener listener);

    /**
     * searchMedia and searchMediaList share the same parameter and answer types.
     */
    void searchMedia(QvDevice device, QvSearchParam param, LoadListener<QvSearchMedia> listener);

    void searchMediaList(QvDevice device, QvSearchParam param, LoadListener<QvSearchMedia> listener);

    /**
     * getUpgradeProgress blocks and declares Exception, so poll it off the main thread and catch
     * around each read.
     */
    void startUpgrade(QvDevice device, int eventType, SimpleLoadListener listener);

    /**
     * 100 while upgrading, 101 when done, -2 when the device is not upgrading, another value for
     * an error.
     */
    int getUpgradeProgress(QvDevice device, int upgradeId) throws Exception;

    /**
     * Unlike getUpgradeProgress, answers through a listener instead of blocking.
     */
    void getUpgradeStatus(QvDevice device, LoadListener<QvDeviceUpgradeStatusInfo> listener);

    /**
     * For example a poller of getFormatProgress that reads 40, then 90, then -2 has seen the
     * format run and end.
     */
    void startFormat(QvDevice device, SimpleLoadListener listener);

    /**
     * 0 to 100 while formatting, -2 when the format has ended, another value for an error.
     */
    int getFormatProgress(QvDevice device) throws Exception;

    /**
     * -24 when oldP is not the device password.
     */
    void modifyPassword(QvDevice device, String accountId, String oldP, String newP, SimpleLoadListener listener);

    /**
     * 0 when encodedPwd is the device password in its encoded form, -3 otherwise.
     */
    void verifyPassword(QvDevice device, String encodedPwd, SimpleLoadListener listener);

    /**
     * Takes the old and new secrets without an accountId, unlike modifyPassword.
     */
    void setCredentials(QvDevice device, String oldP, String newP, SimpleLoadListener listener);

    /**
     * This takes eventType as an int; setDeviceTimedConfig takes it as a String plus a long time.
     */
    void setDeviceIntConfig(QvDevice device, int eventType, int index, int param, SimpleLoadListener listener);

    void setDeviceTimedConfig(QvDevice device, String eventType, int index, int param, long time, SimpleLoadListener listener);

    void setStringConfig(QvDevice device, String value, SimpleLoadListener listener);

    /**
     * removeEntries takes a list, deleteItem one item, and deleteItemWithCode adds a code the
     * device checks.
     */
    void removeEntries(QvDevice device, List<String> items, SimpleLoadListener listener);

    void deleteItem(QvDevice device, String item, SimpleLoadListener listener);

    /**
     * -3 when code does not match the item's code.
     */
    void deleteItemWithCode(QvDevice device, String item, String code, SimpleLoadListener listener);

    void setEnabled(QvDevice device, boolean enabled, SimpleLoadListener listener);

    /**
     * setSlots and clearSlots take the same index and on values.
     */
    void setSlots(QvDevice device, int index, int on, SimpleLoadListener listener);

    void clearSlots(QvDevice device, int index, int on, SimpleLoadListener listener);

    void setFlag(QvDevice device, boolean enabled, SimpleLoadListener listener);

    /**
     * Like setFlag with an extra id.
     */
    void setFlagWithId(QvDevice device, boolean enabled, int id, SimpleLoadListener listener);

    void removeItemById(QvDevice device, int id, SimpleLoadListener listener);

    void setNamedItem(QvDevice device, int id, String value, SimpleLoadListener listener);

    void setItemWithName(QvDevice device, int id, int code, String value, SimpleLoadListener listener);

    /**
     * Answers through a SimpleLoadListener, so only the code comes back, no item.
     */
    void getItemById(QvDevice device, int id, SimpleLoadListener listener);

    void setIntValue(QvDevice device, int value, SimpleLoadListener listener);

    void setIntPairEx(QvDevice device, int param, int code, SimpleLoadListener listener);

    void setBoolStringInt(QvDevice device, boolean enable, String value, int code, SimpleLoadListener listener);

    void setStringPair(QvDevice device, String first, String second, SimpleLoadListener listener);

    void getNetworkConfig(QvDevice device, LoadListener<QvNetworkConfigInfo> listener);

    /**
     * When SDKConfig.SUPPORT_AUTO_LAN_CONNECT is set, the answer waits until the device rejoins
     * over the LAN, so it comes later than for other setters.
     */
    void setNetworkConfig(QvDevice device, QvNetworkConfigInfo config, SimpleLoadListener listener);

    void getWifiList(QvDevice device, LoadListener<List<QvDeviceWifiInfo>> listener);

    /**
     * Asks the device; AppConfig.getAttachmentInfo asks the cloud, for a list of cids at once.
     */
    void getAttachmentInfo(QvDevice device, LoadListener<QvDeviceAttachmentInfo> listener);

    void getHardwareInfo(QvDevice device, LoadListener<QvDeviceHardwareInfo> listener);

    void getPirConfig(QvDevice device, LoadListener<QvDevicePIRConfigInfo> listener);

    void setPirConfig(QvDevice device, QvDevicePIRConfigInfo config, SimpleLoadListener listener);

    void getUnlockQrCode(QvDevice device, LoadListener<QvDeviceUnlockQrCodeInfo> listener);

    /**
     * Answers with a response object rather than a code.
     */
    void createUnlockQrCode(QvDevice device, QvDeviceCreateUnlockQrCodeInfo info, LoadListener<QvDeviceCreateUnlockQrCodeInfoResp> listener);

    void modifyUnlockQrCodeName(QvDevice device, QvDeviceModifyUnlockQrCodeName info, SimpleLoadListener listener);

    /**
     * Takes a list of ids, so several codes go in one call.
     */
    void deleteUnlockQrCodes(QvDevice device, List<String> ids, SimpleLoadListener listener);

    void getSmartSwitchInfo(QvDevice device, LoadListener<QvDeviceSmartSwitchInfo> listener);

    void modifySmartSwitchName(QvDevice device, QvDeviceModifySmartSwitchName info, SimpleLoadListener listener);

    void controlSmartSwitch(QvDevice device, QvDeviceSmartSwitchControl control, SimpleLoadListener listener);

    /**
     * Reads one channel, while setSmartLights writes a list of lights.
     */
    void getSmartLightInfo(QvDevice device, int channel, LoadListener<QvDeviceSmartLightInfo> listener);

    void setSmartLights(QvDevice device, List<QvSmartLightInfo> lights, SimpleLoadListener listener);

    void getPtzPresets(QvDevice device, LoadListener<List<QvPTZPresetInfo>> listener);

    /**
     * Opens lock lockId of channel; password is the device's, -3 when wrong.
     */
    void unlock(QvDevice device, int channel, int lockId, String password, SimpleLoadListener listener);

    /**
     * Calls the elevator to the floor of panel panelNo.
     */
    void callElevator(QvDevice device, int panelNo, SimpleLoadListener listener);

    /**
     * Arms (state 1) or disarms (0) the alarm; password is the device's, -3 when wrong.
     */
    void setAlarmState(QvDevice device, int state, String password, SimpleLoadListener listener);
}
