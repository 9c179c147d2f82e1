// Stand-in: the cameras themselves. This host has no camera, so each device id gets one camera kept
// in memory: it keeps what it is told and answers from that state. The device transport
// (DeviceCommandImpl), the status query (QvCore), the P2P ports (NetworkPortUtil), the CGI probe
// (RetrofitUtil) and the cloud (CloudService) all reach the cameras through this class.
package com.taltalia.core;

import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.qvnet.device.DeviceStatusManager;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;
import com.taltalia.qvweb.device.entity.QvDeviceVideoProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceWifiInfo;
import com.taltalia.qvweb.device.entity.QvSmartLightInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One camera. Fields are public state of the camera, guarded by the camera object; the device
 * transport changes them as commands arrive. The set-up methods (add, setOnline, setLan,
 * addPreset, ...) are for tests, which place cameras as a user would find them; the app never
 * calls them.
 */
public class InMemoryCamera {
    /**
     * setDeviceIntConfig event types the camera shows again in its all-info answer.
     */
    public static final int CONFIG_SCREEN_FLIP = 1, CONFIG_VIDEO_SWITCH = 2, CONFIG_MOTION_RANGE = 3,
            CONFIG_MOVE_DETECTION = 4, CONFIG_CRY_DETECTION = 5, CONFIG_CRY_SENSITIVITY = 6,
            CONFIG_HUMAN_DETECTION = 7, CONFIG_HUMAN_TRACE = 8, CONFIG_LED = 9, CONFIG_INFRARED = 10;

    private static final Map<String, InMemoryCamera> CAMERAS = new ConcurrentHashMap<>();

    public final String umid;
    public String password;
    /** The factory auth code on the camera's label. */
    public String defaultPassword;
    /** The door lock's password: the factory password until it is changed (setCredentials). */
    public String unlockPassword;
    public String ability = "";
    public String model = "IPC";
    public int channelNum = 1;
    public boolean hsDevice;
    /** The CGI protocol an HS camera speaks: 1 encrypted, 2 plain. */
    public int cgiProtocol = 1;
    public volatile boolean online = true;
    public volatile String lanIp;
    public int lanPort = 80;
    public String mac;
    public String version = "V1.0.0";
    public String releaseDate = "2024-01-01";
    public String latestVersion = "V1.0.0";
    public String latestReleaseDate = "2024-01-01";

    // what the camera was told
    public final Map<String, Integer> ints = new HashMap<>();
    public final Map<String, long[]> timedConfigs = new HashMap<>();
    public final Set<String> strings = new LinkedHashSet<>();
    public final Map<String, Boolean> switches = new HashMap<>();
    public final Map<String, String[]> items = new LinkedHashMap<>();
    public boolean alarmEnabled;
    public int alarmPeriod;
    public int alarmSensitivity = 2;
    public int alarmDuration = 10;
    public List<QvDeviceAlarmProgramInfo> alarmPrograms = new ArrayList<>();
    public int videoProgram;
    public final Map<Integer, List<QvDeviceVideoProgramInfo>> videoPrograms = new HashMap<>();
    public int timeZone;
    public boolean daylightSaving;
    public String dateTimeXml;
    public QvNetworkConfigInfo networkConfig = new QvNetworkConfigInfo();
    public String ssid;
    public int rssi;
    public List<QvDeviceWifiInfo> wifiList = new ArrayList<>();
    public boolean pirEnabled;
    public int pirSensitivity = 2;
    public final List<QvPTZPresetInfo> presets = new ArrayList<>();
    public final List<QvSmartLightInfo> lights = new ArrayList<>();
    public final QvDeviceSmartSwitchInfo smartSwitches = new QvDeviceSmartSwitchInfo();
    public final QvDeviceUnlockQrCodeInfo unlockQrCodes = new QvDeviceUnlockQrCodeInfo();
    public int nextQrCodeId = 1;
    public final List<QvDeviceAttachmentInfo.SubDevice> subDevices = new ArrayList<>();
    public final List<QvSearchMedia.Record> records = new ArrayList<>();
    /** The doors opened, as "channel:lock", and the panels the elevator was called to. */
    public final List<String> unlocks = new ArrayList<>();
    public final List<Integer> elevatorCalls = new ArrayList<>();
    public int batteryPower = 100;
    public int chargeStatus;
    public int chargeSource;
    public int voltmeterTemp = 25;

    // storage card and firmware jobs, advanced as they are polled
    public boolean tfCardExist = true;
    public int tfCardStatus = 4;
    public long tfCardTotal = 30720;
    public long tfCardFree = 20480;
    public boolean formatting;
    public int formatProgress;
    public int progressStep = 50;
    public boolean upgrading;
    public int upgradePolls;
    public String soundTone;

    private InMemoryCamera(String umid, String password) {
        this.umid = umid;
        this.password = password;
        this.defaultPassword = password;
        this.unlockPassword = password;
        this.mac = "00:11:22:" + Integer.toHexString(0x100000 | (umid.hashCode() & 0xfffff)).substring(1);
        for (int i = 1; i <= channelNum; i++) {
            addSubDevice(0, 0, i, "CH" + i, "Channel " + i);
        }
    }

    /**
     * Puts a camera with this id and (factory) password on the network (online through P2P, not on the LAN).
     */
    public static InMemoryCamera add(String umid, String password) {
        InMemoryCamera camera = new InMemoryCamera(umid, password);
        CAMERAS.put(umid, camera);
        return camera;
    }

    public static InMemoryCamera get(String umid) {
        return umid == null ? null : CAMERAS.get(umid);
    }

    public static InMemoryCamera findByIp(String ip) {
        for (InMemoryCamera camera : CAMERAS.values()) {
            if (ip != null && ip.equals(camera.lanIp)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * The cameras on the phone's LAN, as a LAN search finds them.
     */
    public static List<InMemoryCamera> findOnLan() {
        List<InMemoryCamera> found = new ArrayList<>();
        for (InMemoryCamera camera : CAMERAS.values()) {
            if (camera.lanIp != null) {
                found.add(camera);
            }
        }
        return found;
    }

    /**
     * A camera waiting for its network (offline) hears a provisioning tone tagged with the last
     * four characters of its id: it joins the Wi-Fi the tone carries ({"s": ssid, "p": password})
     * and comes online.
     */
    public static void hearTone(String para, String id) {
        for (InMemoryCamera camera : CAMERAS.values()) {
            String tag = camera.umid.length() < 4 ? camera.umid : camera.umid.substring(camera.umid.length() - 4);
            if (!camera.online && id.startsWith(tag)) {
                com.google.gson.JsonObject wifi = com.google.gson.JsonParser.parseString(para).getAsJsonObject();
                camera.ssid = wifi.get("s").getAsString();
                camera.setOnline(true);
            }
        }
    }

    /**
     * Removes every camera (a test starts from an empty network).
     */
    public static void clear() {
        CAMERAS.clear();
    }

    /**
     * Takes the camera on or off line; whoever watches its status hears of it.
     */
    public InMemoryCamera setOnline(boolean online) {
        this.online = online;
        DeviceStatusManager.getInstance().refresh(umid);
        return this;
    }

    /**
     * Joins the camera to the phone's LAN at ip (null leaves the LAN).
     */
    public InMemoryCamera setLan(String ip, int port) {
        this.lanIp = ip;
        this.lanPort = port;
        DeviceStatusManager.getInstance().refresh(umid);
        return this;
    }

    public synchronized InMemoryCamera setAbility(int... bits) {
        java.math.BigInteger value = java.math.BigInteger.ZERO;
        for (int bit : bits) {
            value = value.setBit(bit);
        }
        ability = value.toString(16);
        return this;
    }

    public synchronized InMemoryCamera setLatestVersion(String version, String releaseDate) {
        latestVersion = version;
        latestReleaseDate = releaseDate;
        return this;
    }

    public synchronized InMemoryCamera setBattery(int power, int chargeStatus, int chargeSource) {
        this.batteryPower = power;
        this.chargeStatus = chargeStatus;
        this.chargeSource = chargeSource;
        return this;
    }

    public synchronized InMemoryCamera addPreset(int id, String name) {
        presets.add(new QvPTZPresetInfo(id, name));
        return this;
    }

    /** A door station's unlock QR code: its name and the text the code holds. */
    public synchronized InMemoryCamera addUnlockQrCode(String name, String code) {
        QvDeviceUnlockQrCodeInfo.QrCode qrCode = new QvDeviceUnlockQrCodeInfo.QrCode();
        qrCode.id = String.valueOf(nextQrCodeId++);
        qrCode.name = name;
        qrCode.code = code;
        unlockQrCodes.qrCodeList.add(qrCode);
        return this;
    }

    public synchronized InMemoryCamera addSmartLight(int id, int channel) {
        lights.add(new QvSmartLightInfo(id, channel, false));
        return this;
    }

    public synchronized InMemoryCamera addSubDevice(int type, int subType, int channel, String code, String name) {
        QvDeviceAttachmentInfo.SubDevice sub = new QvDeviceAttachmentInfo.SubDevice();
        sub.id = subDevices.size() + 1;
        sub.type = type;
        sub.subType = subType;
        sub.channel = channel;
        sub.code = code;
        sub.name = name;
        subDevices.add(sub);
        return this;
    }

    public synchronized InMemoryCamera addSmartSwitch(int id, String name, int channels) {
        QvDeviceSmartSwitchInfo.Switch sw = new QvDeviceSmartSwitchInfo.Switch();
        sw.id = id;
        sw.name = name;
        for (int i = 1; i <= channels; i++) {
            QvDeviceSmartSwitchInfo.SwitchChannel channel = new QvDeviceSmartSwitchInfo.SwitchChannel();
            channel.id = i;
            channel.name = name + " " + i;
            sw.switchChannelList.add(channel);
        }
        smartSwitches.switchList.add(sw);
        return this;
    }

    /**
     * The status the status query reports: 4 P2P and LAN, 3 P2P only, 2 LAN only, 1 offline.
     */
    public int getStatus() {
        boolean lan = lanIp != null;
        return online ? (lan ? 4 : 3) : (lan ? 2 : 1);
    }

    // what the live player (QvPlayerCore) works with
    /**
     * The frame-rate mode: 0 high, 1 low, 2 picture.
     */
    public int fps;
    /**
     * The channel type an XVR reports for its channels: 2 is one that supports inner talk.
     */
    public int channelType = 1;
    /**
     * Where the PTZ head is turning: 0 up, 1 down, 2 left, 3 right, 4 standing still.
     */
    public int ptzDirection = 4;
    /**
     * Whether a phone sends its voice to the camera (talk) and hears the camera (listening).
     */
    public boolean talking;
    public boolean listening;

    public synchronized InMemoryCamera setChannelType(int channelType) {
        this.channelType = channelType;
        return this;
    }
}
