/*
 * Carries a device being added from one add screen to the next as a Parcelable. It holds the
 * device's identity (uid, authCode, name, type), its hotspot credentials, its DeviceConfigInfo and
 * the router Wi-Fi the device is to join. Screens pass it along as an intent extra, and the
 * receiving screen gets a rebuilt object, so changes made there do not reach the sender's copy.
 */
package com.taltalia.qvfun.device.add.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

/**
 * A device being added: its id, auth code and name, its model and config, and the hotspot it
 * opens for the network setup. The add steps also keep in it the router Wi-Fi entered and the
 * network chosen from the Wi-Fi list, and hand it from step to step as "device_add_info".
 */
public class DeviceAddInfo implements Parcelable {
    private String uid;
    /**
     * DeviceSearchActivity stores here the password the user typed for a LAN camera.
     */
    private String authCode;
    private String name;
    private String type;
    private String apName;
    private String apPassword;
    /**
     * Travels inside the parcel as a Serializable, so DeviceConfigInfo has to be serializable for
     * the cast in the parcel constructor to work.
     */
    private DeviceConfigInfo deviceConfigInfo;
    /**
     * DeviceAddRouterInfoPresenter prefers this name over the phone's current Wi-Fi when it fills
     * the form.
     */
    private String targetName;
    /**
     * Set only together with routerPassword through setRouterInfo; DeviceAddVoiceWifiSetActivity
     * sends both in the tone.
     */
    private String routerSsid;
    private String routerPassword;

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

    /**
     * The Wi-Fi network picked from the Wi-Fi list.
     */
    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getRouterSsid() {
        return routerSsid;
    }

    public String getRouterPassword() {
        return routerPassword;
    }

    /**
     * The router Wi-Fi the device is to join.
     */
    public void setRouterInfo(String ssid, String password) {
        routerSsid = ssid;
        routerPassword = password;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field on one side only shifts every later value into the wrong field.
     */
    protected DeviceAddInfo(Parcel in) {
        uid = in.readString();
        authCode = in.readString();
        name = in.readString();
        type = in.readString();
        apName = in.readString();
        apPassword = in.readString();
        deviceConfigInfo = (DeviceConfigInfo) in.readSerializable();
        targetName = in.readString();
        routerSsid = in.readString();
        routerPassword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(authCode);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(apName);
        dest.writeString(apPassword);
        dest.writeSerializable(deviceConfigInfo);
        dest.writeString(targetName);
        dest.writeString(routerSsid);
        dest.writeString(routerPassword);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object from a parcel, so it has
     * to stay public, static and final.
     */
    public static final Creator<DeviceAddInfo> CREATOR = new Creator<DeviceAddInfo>() {
        @Override
        public DeviceAddInfo createFromParcel(Parcel in) {
            return new DeviceAddInfo(in);
        }

        @Override
        public DeviceAddInfo[] newArray(int size) {
            return new DeviceAddInfo[size];
        }
    };

    @Override
    public String toString() {
        // Lists only uid, name, type and apName; the auth code, both passwords and the config are
        // left out of the text.
        return "DeviceAddInfo{uid=" + uid + ", name=" + name + ", type=" + type + ", apName=" + apName + "}";
    }
}
