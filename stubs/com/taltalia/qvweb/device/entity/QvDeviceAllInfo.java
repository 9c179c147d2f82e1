// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

import com.taltalia.publico.entity.QvNetworkConfigInfo;

import java.util.List;

/**
 * Everything a device reports about itself in one answer.
 */
public class QvDeviceAllInfo {
    public String devAbility;
    public int screenFilpState;
    public int videoSwitchState;
    public boolean motionDetectionEnabled;
    public int motionDetectionSensitivity;
    public int motionDetectionRange;
    public boolean moveDetection;
    public boolean cryingDetection;
    public int cryDetectionSensitivity;
    public boolean humanDetection;
    public boolean humanTraceInfo;
    public boolean ledStatus;
    public String mac;
    public String version;
    public String releaseDate;
    public String model;
    public int timeZone;
    public String upgradeStatus;
    public String latestVersion;
    public int videoProgram;
    public List<QvDeviceVideoProgramInfo> videoProgramInfos;
    public String summerTime;
    public boolean formatting;
    public List<Info> tfCardInfoList;
    public QvNetworkConfigInfo networkConfigInfo;
    public String ssid;
    public int rssi;
    public int infraredLightMode;

    public String getDevAbility() { return devAbility; }
    public int getScreenFilpState() { return screenFilpState; }
    public int getVideoSwitchState() { return videoSwitchState; }
    public boolean isMotionDetectionEnabled() { return motionDetectionEnabled; }
    public int getMotionDetectionSensitivity() { return motionDetectionSensitivity; }
    public int getMotionDetectionRange() { return motionDetectionRange; }
    public boolean isMoveDetection() { return moveDetection; }
    public boolean isCryingDetection() { return cryingDetection; }
    public int getCryDetectionSensitivity() { return cryDetectionSensitivity; }
    public boolean isHumanDetection() { return humanDetection; }
    public boolean isHumanTraceInfo() { return humanTraceInfo; }
    public boolean isLedStatus() { return ledStatus; }
    public String getMac() { return mac; }
    public String getVersion() { return version; }
    public String getReleaseDate() { return releaseDate; }
    public String getModel() { return model; }
    public int getTimeZone() { return timeZone; }
    public String getUpgradeStatus() { return upgradeStatus; }
    public String getLatestVersion() { return latestVersion; }
    public int getVideoProgram() { return videoProgram; }
    public List<QvDeviceVideoProgramInfo> getVideoProgramInfos() { return videoProgramInfos; }
    public String getSummerTime() { return summerTime; }
    public boolean isFormatting() { return formatting; }
    public List<Info> getTfCardInfoList() { return tfCardInfoList; }
    public QvNetworkConfigInfo getNetworkConfigInfo() { return networkConfigInfo; }
    public String getSsid() { return ssid; }
    public int getRssi() { return rssi; }
    public int getInfraredLightMode() { return infraredLightMode; }

    /**
     * A storage card. status: 1 unformatted, 4 ready; sizes in MB.
     */
    public static class Info {
        public boolean exist;
        public String id;
        public int status;
        public long total;
        public long free;

        public boolean isExist() { return exist; }
        public String getId() { return id; }
        public int getStatus() { return status; }
        public long getTotal() { return total; }
        public long getFree() { return free; }
    }
}
