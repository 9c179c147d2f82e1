// Stand-in: the device transport of the camera SDK (native P2P and LAN sessions). Each command
// goes to the in-memory camera of the device id, over the route DeviceManager chose: on the LAN
// the camera must be at the device's ip, through P2P the port must be the tunnel NetworkPortUtil
// opened; a local device (signed in with its password) keeps the session its connect opened. A
// route that no longer leads to the camera answers -10011 (timeout), as a lost packet
// would.
package com.taltalia.devicectrl.command;

import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.CloudService;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class DeviceCommandImpl implements DeviceCommand {

    /**
     * A change to the camera's state; returns the code to answer.
     */
    private interface Change {
        int apply(InMemoryCamera camera);
    }

    private interface Read<T> {
        T read(InMemoryCamera camera);
    }

    /**
     * The camera the device's route leads to, or the code why none: -10006 no such camera, -10011
     * the route is dead, -3 a local device whose stored password is no longer the camera's.
     */
    private Object reach(QvDevice device) {
        InMemoryCamera camera = InMemoryCamera.get(device.getUmid());
        if (camera == null) {
            return -10006;
        }
        // A local device keeps the session its connect opened; others use the route just chosen.
        boolean reachable;
        if (device.isLocalMode()) {
            reachable = camera.online || camera.lanIp != null;
        } else if (device.isLanConnect()) {
            reachable = device.getIp() != null && device.getIp().equals(camera.lanIp);
        } else {
            reachable = camera.online && (NetworkPortUtil.isOpen(device.getUmid(), device.getPort())
                    || NetworkPortUtil.isOpen(device.getUmid(), device.getCgiPort()));
        }
        if (!reachable) {
            return -10011;
        }
        if (device.isLocalMode() && !QvEncrypt.EncodeDevicePassword(camera.password).equals(device.getPassword())) {
            return -3;
        }
        return camera;
    }

    private void change(QvDevice device, SimpleLoadListener listener, Change change) {
        Object target = reach(device);
        if (target instanceof Integer) {
            listener.onResult((Integer) target);
            return;
        }
        int code;
        synchronized (target) {
            code = change.apply((InMemoryCamera) target);
        }
        listener.onResult(code);
    }

    private <T> void read(QvDevice device, LoadListener<T> listener, Read<T> read) {
        Object target = reach(device);
        if (target instanceof Integer) {
            listener.onResult(new QvResult<T>((Integer) target));
            return;
        }
        T value;
        synchronized (target) {
            value = read.read((InMemoryCamera) target);
        }
        listener.onResult(new QvResult<>(value));
    }

    private static String key(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(builder.length() > 0 ? ":" : "").append(part);
        }
        return builder.toString();
    }

    @Override
    public void connect(String umid, String user, String pass, String pushed, SimpleLoadListener listener) {
        InMemoryCamera camera = InMemoryCamera.get(umid);
        if (camera == null) {
            listener.onResult(-10006);
        } else if (!camera.online && camera.lanIp == null) {
            listener.onResult(-10008);
        } else if (!"admin".equals(user) || !camera.password.equals(pass)) {
            listener.onResult(-3);
        } else {
            // The signed-in session makes the device one the SDK works with, in local mode.
            QvDevice device = new QvDevice();
            device.setUmid(umid);
            device.setUsername(user);
            device.setPassword(QvEncrypt.EncodeDevicePassword(pass));
            device.setAuthCode(pass);
            device.setLocalMode(true);
            device.setTransparentBasedata(camera.ability);
            UserManager.putDevice(device);
            listener.onResult(0);
        }
    }

    @Override
    public void checkLanAuth(String ipOrUmid, int port, String authCode, SimpleLoadListener listener) {
        InMemoryCamera camera = InMemoryCamera.findByIp(ipOrUmid);
        if (camera == null) {
            camera = InMemoryCamera.get(ipOrUmid);
        }
        if (camera == null || camera.lanIp == null) {
            listener.onResult(-10007);
        } else {
            listener.onResult(camera.password.equals(authCode) ? 0 : 401);
        }
    }

    @Override
    public void disconnect(QvDevice device, SimpleLoadListener listener) {
        change(device, listener, camera -> 0);
    }

    @Override
    public void setTimeZone(QvDevice device, int timeZone, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.timeZone = timeZone;
            return 0;
        });
    }

    @Override
    public void setDaylightSaving(QvDevice device, boolean on, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.daylightSaving = on;
            return 0;
        });
    }

    @Override
    public void setDateTime(QvDevice device, String timeZone, String dateTimeXml, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.dateTimeXml = dateTimeXml;
            return 0;
        });
    }

    @Override
    public void setIntParamAlt(QvDevice device, int value, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.ints.put("alt", value);
            return 0;
        });
    }

    @Override
    public void setAlarmConfig(QvDevice device, QvAlarmConfig config, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.alarmEnabled = config.isEnabled();
            if (config.getPeriod() != null) camera.alarmPeriod = config.getPeriod();
            if (config.getSensitivity() != null) camera.alarmSensitivity = config.getSensitivity();
            if (config.getDuration() != null) camera.alarmDuration = config.getDuration();
            return 0;
        });
    }

    @Override
    public void setAlarmConfigEx(QvDevice device, QvAlarmConfig config, SimpleLoadListener listener) {
        setAlarmConfig(device, config, listener);
    }

    @Override
    public void getDeviceAllInfo(QvDevice device, LoadListener<QvDeviceAllInfo> listener) {
        read(device, listener, camera -> {
            QvDeviceAllInfo info = new QvDeviceAllInfo();
            info.devAbility = camera.ability;
            info.screenFilpState = config(camera, InMemoryCamera.CONFIG_SCREEN_FLIP);
            info.videoSwitchState = camera.ints.containsKey(key("config", InMemoryCamera.CONFIG_VIDEO_SWITCH, 0))
                    ? config(camera, InMemoryCamera.CONFIG_VIDEO_SWITCH) : 1;
            info.motionDetectionEnabled = camera.alarmEnabled;
            info.motionDetectionSensitivity = camera.alarmSensitivity;
            info.motionDetectionRange = config(camera, InMemoryCamera.CONFIG_MOTION_RANGE);
            info.moveDetection = config(camera, InMemoryCamera.CONFIG_MOVE_DETECTION) == 1;
            info.cryingDetection = config(camera, InMemoryCamera.CONFIG_CRY_DETECTION) == 1;
            // A camera's cry sensitivity runs from 1 to 6; until it is set it is the middle step, 3.
            info.cryDetectionSensitivity = camera.ints.containsKey(key("config", InMemoryCamera.CONFIG_CRY_SENSITIVITY, 0))
                    ? config(camera, InMemoryCamera.CONFIG_CRY_SENSITIVITY) : 3;
            info.humanDetection = config(camera, InMemoryCamera.CONFIG_HUMAN_DETECTION) == 1;
            info.humanTraceInfo = config(camera, InMemoryCamera.CONFIG_HUMAN_TRACE) == 1;
            info.ledStatus = config(camera, InMemoryCamera.CONFIG_LED) == 1;
            info.infraredLightMode = config(camera, InMemoryCamera.CONFIG_INFRARED);
            info.mac = camera.mac;
            info.version = camera.version;
            info.releaseDate = camera.releaseDate;
            info.model = camera.model;
            info.timeZone = camera.timeZone;
            info.upgradeStatus = String.valueOf(upgradeStatus(camera));
            info.latestVersion = camera.latestVersion;
            info.videoProgram = camera.videoProgram;
            info.videoProgramInfos = new ArrayList<>(camera.videoPrograms.getOrDefault(1, new ArrayList<>()));
            info.summerTime = camera.daylightSaving ? "on" : "off";
            info.formatting = camera.formatting;
            QvDeviceAllInfo.Info card = new QvDeviceAllInfo.Info();
            card.exist = camera.tfCardExist;
            card.id = camera.umid + "-tf";
            card.status = camera.tfCardStatus;
            card.total = camera.tfCardTotal;
            card.free = camera.tfCardFree;
            info.tfCardInfoList = new ArrayList<>();
            info.tfCardInfoList.add(card);
            info.networkConfigInfo = camera.networkConfig;
            info.ssid = camera.ssid;
            info.rssi = camera.rssi;
            return info;
        });
    }

    private static int config(InMemoryCamera camera, int eventType) {
        Integer value = camera.ints.get(key("config", eventType, 0));
        return value != null ? value : 0;
    }

    @Override
    public void getTimeTitleInfo(QvDevice device, LoadListener<List<QvDeviceTimeTitleInfo>> listener) {
        read(device, listener, camera -> {
            List<QvDeviceTimeTitleInfo> list = new ArrayList<>();
            for (int i = 1; i <= camera.channelNum; i++) {
                list.add(new QvDeviceTimeTitleInfo(i, 0, 0));
            }
            return list;
        });
    }

    @Override
    public void getAlarmPrograms(QvDevice device, LoadListener<List<QvDeviceAlarmProgramInfo>> listener) {
        read(device, listener, camera -> new ArrayList<>(camera.alarmPrograms));
    }

    @Override
    public void setAlarmPrograms(QvDevice device, List<QvDeviceAlarmProgramInfo> programs, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.alarmPrograms = new ArrayList<>(programs);
            return 0;
        });
    }

    @Override
    public void setVideoPrograms(QvDevice device, int channel, List<QvDeviceVideoProgramInfo> programs, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            if (channel < 1 || channel > camera.channelNum) {
                return -10004;
            }
            camera.videoPrograms.put(channel, new ArrayList<>(programs));
            // An empty schedule records all the time (program 1), any other a custom one (2).
            camera.videoProgram = programs.isEmpty() ? 1 : 2;
            return 0;
        });
    }

    @Override
    public void searchMedia(QvDevice device, QvSearchParam param, LoadListener<QvSearchMedia> listener) {
        read(device, listener, camera -> {
            QvSearchMedia media = new QvSearchMedia();
            for (QvSearchMedia.Record record : camera.records) {
                if (record.channel == param.channel && record.endTime >= param.startTime && record.startTime <= param.endTime) {
                    media.recordList.add(record);
                }
            }
            return media;
        });
    }

    @Override
    public void searchMediaList(QvDevice device, QvSearchParam param, LoadListener<QvSearchMedia> listener) {
        searchMedia(device, param, listener);
    }

    @Override
    public void startUpgrade(QvDevice device, int eventType, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.upgrading = true;
            camera.upgradePolls = 0;
            return 0;
        });
    }

    @Override
    public int getUpgradeProgress(QvDevice device, int upgradeId) throws Exception {
        Object target = reach(device);
        if (target instanceof Integer) {
            throw new Exception("upgrade progress: no route (" + target + ")");
        }
        InMemoryCamera camera = (InMemoryCamera) target;
        synchronized (camera) {
            if (!camera.upgrading) {
                return -2;
            }
            // Two polls see the upgrade running; the third finds the new firmware installed.
            if (++camera.upgradePolls < 3) {
                return 100;
            }
            camera.upgrading = false;
            camera.version = camera.latestVersion;
            camera.releaseDate = camera.latestReleaseDate;
            return 101;
        }
    }

    /**
     * 2 while an upgrade runs, else 4 when a newer version is there, 0 when up to date.
     */
    private static int upgradeStatus(InMemoryCamera camera) {
        return camera.upgrading ? 2 : camera.version.equals(camera.latestVersion) ? 0 : 4;
    }

    @Override
    public void getUpgradeStatus(QvDevice device, LoadListener<QvDeviceUpgradeStatusInfo> listener) {
        read(device, listener, camera -> {
            QvDeviceUpgradeStatusInfo info = new QvDeviceUpgradeStatusInfo();
            info.status = upgradeStatus(camera);
            info.version = camera.latestVersion;
            info.time = camera.latestReleaseDate;
            return info;
        });
    }

    @Override
    public void startFormat(QvDevice device, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            if (!camera.tfCardExist) {
                return -1;
            }
            camera.formatting = true;
            camera.formatProgress = 0;
            return 0;
        });
    }

    @Override
    public int getFormatProgress(QvDevice device) throws Exception {
        Object target = reach(device);
        if (target instanceof Integer) {
            throw new Exception("format progress: no route (" + target + ")");
        }
        InMemoryCamera camera = (InMemoryCamera) target;
        synchronized (camera) {
            if (!camera.formatting) {
                return -2;
            }
            if (camera.formatProgress >= 100) {
                camera.formatting = false;
                camera.tfCardStatus = 4;
                camera.tfCardFree = camera.tfCardTotal;
                return -2;
            }
            camera.formatProgress = Math.min(100, camera.formatProgress + camera.progressStep);
            return camera.formatProgress;
        }
    }

    @Override
    public void modifyPassword(QvDevice device, String accountId, String oldP, String newP, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            if (!camera.password.equals(oldP)) {
                return -24;
            }
            camera.password = newP;
            // the camera tells the cloud, which gives the new code to the account that changed it
            CloudService.getInstance().devicePasswordChanged(camera.umid, accountId, newP);
            return 0;
        });
    }

    @Override
    public void verifyPassword(QvDevice device, String encodedPwd, SimpleLoadListener listener) {
        change(device, listener, camera -> QvEncrypt.EncodeDevicePassword(camera.unlockPassword).equals(encodedPwd) ? 0 : -3);
    }

    @Override
    public void setCredentials(QvDevice device, String oldP, String newP, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            if (!camera.unlockPassword.equals(oldP)) {
                return -3;
            }
            camera.unlockPassword = newP;
            return 0;
        });
    }

    @Override
    public void setDeviceIntConfig(QvDevice device, int eventType, int index, int param, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.ints.put(key("config", eventType, index), param);
            return 0;
        });
    }

    @Override
    public void setDeviceTimedConfig(QvDevice device, String eventType, int index, int param, long time, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.timedConfigs.put(key(eventType, index), new long[]{param, time});
            return 0;
        });
    }

    @Override
    public void setStringConfig(QvDevice device, String value, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.strings.add(value);
            return 0;
        });
    }

    @Override
    public void removeEntries(QvDevice device, List<String> items, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.strings.removeAll(items);
            for (Iterator<QvPTZPresetInfo> it = camera.presets.iterator(); it.hasNext(); ) {
                if (items.contains(String.valueOf(it.next().getId()))) {
                    it.remove();
                }
            }
            return 0;
        });
    }

    @Override
    public void deleteItem(QvDevice device, String item, SimpleLoadListener listener) {
        change(device, listener, camera -> camera.strings.remove(item) || camera.items.remove(item) != null ? 0 : -1);
    }

    @Override
    public void deleteItemWithCode(QvDevice device, String item, String code, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            String[] stored = camera.items.get(item);
            if (stored == null) {
                return -1;
            }
            if (!stored[0].equals(code)) {
                return -3;
            }
            camera.items.remove(item);
            return 0;
        });
    }

    private void setSwitch(QvDevice device, String name, boolean on, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.switches.put(name, on);
            return 0;
        });
    }

    @Override
    public void setEnabled(QvDevice device, boolean enabled, SimpleLoadListener listener) {
        setSwitch(device, "enabled", enabled, listener);
    }

    @Override
    public void setSlots(QvDevice device, int index, int on, SimpleLoadListener listener) {
        setSwitch(device, key("slot", index), on != 0, listener);
    }

    @Override
    public void clearSlots(QvDevice device, int index, int on, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.switches.remove(key("slot", index));
            return 0;
        });
    }

    @Override
    public void setFlag(QvDevice device, boolean enabled, SimpleLoadListener listener) {
        setSwitch(device, "flag", enabled, listener);
    }

    @Override
    public void setFlagWithId(QvDevice device, boolean enabled, int id, SimpleLoadListener listener) {
        setSwitch(device, key("flag", id), enabled, listener);
    }

    @Override
    public void removeItemById(QvDevice device, int id, SimpleLoadListener listener) {
        change(device, listener, camera -> camera.items.remove(String.valueOf(id)) != null ? 0 : -1);
    }

    @Override
    public void setNamedItem(QvDevice device, int id, String value, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.items.put(String.valueOf(id), new String[]{"", value});
            return 0;
        });
    }

    @Override
    public void setItemWithName(QvDevice device, int id, int code, String value, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.items.put(String.valueOf(id), new String[]{String.valueOf(code), value});
            return 0;
        });
    }

    @Override
    public void getItemById(QvDevice device, int id, SimpleLoadListener listener) {
        change(device, listener, camera -> camera.items.containsKey(String.valueOf(id)) ? 0 : -1);
    }

    @Override
    public void setIntValue(QvDevice device, int value, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.ints.put("value", value);
            return 0;
        });
    }

    @Override
    public void setIntPairEx(QvDevice device, int param, int code, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.ints.put(key("pair", param), code);
            return 0;
        });
    }

    @Override
    public void setBoolStringInt(QvDevice device, boolean enable, String value, int code, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.switches.put(key("item", value), enable);
            camera.ints.put(key("item", value), code);
            return 0;
        });
    }

    @Override
    public void setStringPair(QvDevice device, String first, String second, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.items.put(first, new String[]{"", second});
            return 0;
        });
    }

    @Override
    public void getNetworkConfig(QvDevice device, LoadListener<QvNetworkConfigInfo> listener) {
        read(device, listener, camera -> camera.networkConfig);
    }

    @Override
    public void setNetworkConfig(QvDevice device, QvNetworkConfigInfo config, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.networkConfig = config;
            return 0;
        });
    }

    @Override
    public void getWifiList(QvDevice device, LoadListener<List<QvDeviceWifiInfo>> listener) {
        read(device, listener, camera -> new ArrayList<>(camera.wifiList));
    }

    @Override
    public void getAttachmentInfo(QvDevice device, LoadListener<QvDeviceAttachmentInfo> listener) {
        read(device, listener, camera -> {
            QvDeviceAttachmentInfo info = new QvDeviceAttachmentInfo();
            info.uid = camera.umid;
            info.subDeviceList.addAll(camera.subDevices);
            return info;
        });
    }

    @Override
    public void getHardwareInfo(QvDevice device, LoadListener<QvDeviceHardwareInfo> listener) {
        read(device, listener, camera -> {
            QvDeviceHardwareInfo info = new QvDeviceHardwareInfo();
            info.batQuality = camera.batteryPower;
            info.chargeStatus = camera.chargeStatus;
            info.chargeSource = camera.chargeSource;
            info.voltmeterTemp = camera.voltmeterTemp;
            return info;
        });
    }

    @Override
    public void getPirConfig(QvDevice device, LoadListener<QvDevicePIRConfigInfo> listener) {
        read(device, listener, camera -> new QvDevicePIRConfigInfo(camera.pirEnabled, camera.pirSensitivity));
    }

    @Override
    public void setPirConfig(QvDevice device, QvDevicePIRConfigInfo config, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.pirEnabled = config.isEnabled();
            camera.pirSensitivity = config.getSensitivity();
            return 0;
        });
    }

    @Override
    public void getUnlockQrCode(QvDevice device, LoadListener<QvDeviceUnlockQrCodeInfo> listener) {
        read(device, listener, camera -> {
            QvDeviceUnlockQrCodeInfo info = new QvDeviceUnlockQrCodeInfo();
            info.qrCodeList.addAll(camera.unlockQrCodes.qrCodeList);
            return info;
        });
    }

    @Override
    public void createUnlockQrCode(QvDevice device, QvDeviceCreateUnlockQrCodeInfo info, LoadListener<QvDeviceCreateUnlockQrCodeInfoResp> listener) {
        read(device, listener, camera -> {
            QvDeviceUnlockQrCodeInfo.QrCode qrCode = new QvDeviceUnlockQrCodeInfo.QrCode();
            qrCode.id = String.valueOf(camera.nextQrCodeId++);
            qrCode.name = info.name;
            qrCode.code = UUID.randomUUID().toString();
            camera.unlockQrCodes.qrCodeList.add(qrCode);
            QvDeviceCreateUnlockQrCodeInfoResp resp = new QvDeviceCreateUnlockQrCodeInfoResp();
            resp.id = qrCode.id;
            resp.code = qrCode.code;
            return resp;
        });
    }

    @Override
    public void modifyUnlockQrCodeName(QvDevice device, QvDeviceModifyUnlockQrCodeName info, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            for (QvDeviceUnlockQrCodeInfo.QrCode qrCode : camera.unlockQrCodes.qrCodeList) {
                if (qrCode.id.equals(info.id)) {
                    qrCode.name = info.name;
                    return 0;
                }
            }
            return -1;
        });
    }

    @Override
    public void deleteUnlockQrCodes(QvDevice device, List<String> ids, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.unlockQrCodes.qrCodeList.removeIf(qrCode -> ids.contains(qrCode.id));
            return 0;
        });
    }

    @Override
    public void getSmartSwitchInfo(QvDevice device, LoadListener<QvDeviceSmartSwitchInfo> listener) {
        read(device, listener, camera -> camera.smartSwitches);
    }

    private static QvDeviceSmartSwitchInfo.Switch findSwitch(InMemoryCamera camera, int id) {
        for (QvDeviceSmartSwitchInfo.Switch sw : camera.smartSwitches.switchList) {
            if (sw.id == id) {
                return sw;
            }
        }
        return null;
    }

    @Override
    public void modifySmartSwitchName(QvDevice device, QvDeviceModifySmartSwitchName info, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            QvDeviceSmartSwitchInfo.Switch sw = findSwitch(camera, info.switchId);
            if (sw == null) {
                return -1;
            }
            if (info.channelId < 0) {
                sw.name = info.name;
                return 0;
            }
            for (QvDeviceSmartSwitchInfo.SwitchChannel channel : sw.switchChannelList) {
                if (channel.id == info.channelId) {
                    channel.name = info.name;
                    return 0;
                }
            }
            return -1;
        });
    }

    @Override
    public void controlSmartSwitch(QvDevice device, QvDeviceSmartSwitchControl control, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            QvDeviceSmartSwitchInfo.Switch sw = findSwitch(camera, control.switchId);
            if (sw == null || !sw.online) {
                return -1;
            }
            for (QvDeviceSmartSwitchInfo.SwitchChannel channel : sw.switchChannelList) {
                if (channel.id == control.channelId) {
                    channel.state = control.state;
                    return 0;
                }
            }
            return -1;
        });
    }

    @Override
    public void getSmartLightInfo(QvDevice device, int channel, LoadListener<QvDeviceSmartLightInfo> listener) {
        read(device, listener, camera -> {
            List<QvSmartLightInfo> lights = new ArrayList<>();
            for (QvSmartLightInfo light : camera.lights) {
                if (light.channel == channel) {
                    lights.add(new QvSmartLightInfo(light.id, light.channel, light.on));
                }
            }
            return new QvDeviceSmartLightInfo(channel, lights);
        });
    }

    @Override
    public void setSmartLights(QvDevice device, List<QvSmartLightInfo> lights, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            for (QvSmartLightInfo wanted : lights) {
                boolean found = false;
                for (QvSmartLightInfo light : camera.lights) {
                    if (light.id == wanted.id) {
                        light.on = wanted.on;
                        found = true;
                    }
                }
                if (!found) {
                    return -1;
                }
            }
            return 0;
        });
    }

    @Override
    public void getPtzPresets(QvDevice device, LoadListener<List<QvPTZPresetInfo>> listener) {
        read(device, listener, camera -> new ArrayList<>(camera.presets));
    }

    @Override
    public void unlock(QvDevice device, int channel, int lockId, String password, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            if (!camera.unlockPassword.equals(password)) {
                return -3;
            }
            camera.unlocks.add(key(channel, lockId));
            return 0;
        });
    }

    @Override
    public void callElevator(QvDevice device, int panelNo, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            camera.elevatorCalls.add(panelNo);
            return 0;
        });
    }

    @Override
    public void setAlarmState(QvDevice device, int state, String password, SimpleLoadListener listener) {
        change(device, listener, camera -> {
            if (!camera.password.equals(password)) {
                return -3;
            }
            camera.alarmEnabled = state == 1;
            return 0;
        });
    }
}
