package com.taltalia.qvfun.device.add.model.bean;

import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

/**
 * A device being added: its id, auth code and name, its model and config, and the hotspot it
 * opens for the network setup.
 */
public class DeviceAddInfo {
    private String uid;
    private String authCode;
    private String name;
    private String type;
    private String apName;
    private String apPassword;
    private DeviceConfigInfo deviceConfigInfo;

    public DeviceAddInfo() {
    }

    public DeviceAddInfo(String uid, String authCode, String name) {
        this.uid = uid;
        this.authCode = authCode;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public DeviceConfigInfo getDeviceConfigInfo() {
        return deviceConfigInfo;
    }

    public void setDeviceConfigInfo(DeviceConfigInfo deviceConfigInfo) {
        this.deviceConfigInfo = deviceConfigInfo;
    }

    @Override
    public String toString() {
        return "DeviceAddInfo{uid=" + uid + ", name=" + name + ", type=" + type + ", apName=" + apName + "}";
    }
}
