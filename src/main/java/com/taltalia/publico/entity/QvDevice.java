/*
 * Mutable bean with one field per device attribute, read and written through plain getters and
 * setters. Apart from username ("admin") and channelNum (1), every field starts at its Java
 * default: null strings, zero ports and model 0. The four-argument constructor fills only what one
 * CGI request sign-in needs and leaves umid and the address fields unset.
 */
package com.taltalia.publico.entity;

/**
 * A device as the SDK knows it, keyed by its umid: how to reach it (ip, ports, LAN or P2P), how to
 * sign in to it (username, encoded password, auth code) and what the cloud reported about it.
 */
public class QvDevice {
    private String umid;
    private String name;
    /**
     * Has a getter but no setter, so only the four-argument constructor can give it a value. It
     * stays 0 on a device built with the empty constructor.
     */
    private int requestType;
    /**
     * Default account name, so a device made without credentials still has a user. setUsername or
     * the request constructor can replace it, null included.
     */
    private String username = "admin";
    /**
     * Stored exactly as given; this class neither encodes nor decodes it.
     */
    private String password;
    private String authCode;
    private boolean localMode;
    private String ip;
    /**
     * Independent of localMode; nothing here keeps the two flags consistent with each other.
     */
    private boolean lanConnect;
    /**
     * Kept apart from cgiPort. Both ports stay 0 until a setter runs.
     */
    private int port;
    private int cgiPort;
    private boolean hsDevice;
    /**
     * Holds 1 for the encrypted protocol and 2 for plain, as in the request constructor. It is 0
     * on a device whose protocol has not been set.
     */
    private int cgiType;
    private String transparentBasedata;
    private String hsDeviceInfo;
    private String pwdExpiredTime;
    private String dataEncodeKey;
    private String model;
    /**
     * Exposed through getType/setType. QvDeviceHelper lowercases it to choose the device model.
     */
    private String deviceType;
    /**
     * Starts at 1, so a single-channel device needs no setter call. QvDeviceHelper treats any
     * value above 1 as a multi-channel device (model 3).
     */
    private int channelNum = 1;
    private int fromShare;
    private int isDefaultOutAuthcode;
    private String defaultOutAuthcode;
    /**
     * Stays 0 until QvDeviceHelper.setDeviceModelInfo or setDeviceModel assigns it.
     */
    private int deviceModel;

    public QvDevice() {
    }

    /**
     * A sign-in for one CGI request: type of the request, the stored credentials and the CGI
     * protocol to speak (1 encrypted, 2 plain).
     */
    public QvDevice(int requestType, String username, String password, int cgiType) {
        this.requestType = requestType;
        this.username = username;
        this.password = password;
        this.cgiType = cgiType;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * True for a device reached without the cloud (added on the LAN or signed in directly).
     */
    public boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isLanConnect() {
        return lanConnect;
    }

    public void setLanConnect(boolean lanConnect) {
        this.lanConnect = lanConnect;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getCgiPort() {
        return cgiPort;
    }

    public void setCgiPort(int cgiPort) {
        this.cgiPort = cgiPort;
    }

    /**
     * True for devices that speak the HTTP CGI protocol, whose variant is probed once.
     */
    public boolean isHsDevice() {
        return hsDevice;
    }

    public void setHsDevice(boolean hsDevice) {
        this.hsDevice = hsDevice;
    }

    public int getCgiType() {
        return cgiType;
    }

    public void setCgiType(int cgiType) {
        this.cgiType = cgiType;
    }

    public String getTransparentBasedata() {
        return transparentBasedata;
    }

    public void setTransparentBasedata(String transparentBasedata) {
        this.transparentBasedata = transparentBasedata;
    }

    public String getHsDeviceInfo() {
        return hsDeviceInfo;
    }

    public void setHsDeviceInfo(String hsDeviceInfo) {
        this.hsDeviceInfo = hsDeviceInfo;
    }

    public String getPwdExpiredTime() {
        return pwdExpiredTime;
    }

    public void setPwdExpiredTime(String pwdExpiredTime) {
        this.pwdExpiredTime = pwdExpiredTime;
    }

    public String getDataEncodeKey() {
        return dataEncodeKey;
    }

    public void setDataEncodeKey(String dataEncodeKey) {
        this.dataEncodeKey = dataEncodeKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns deviceType; the accessor pair is named getType/setType rather than after the field.
     */
    public String getType() {
        return deviceType;
    }

    public void setType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getFromShare() {
        return fromShare;
    }

    public void setFromShare(int fromShare) {
        this.fromShare = fromShare;
    }

    public int getIsDefaultOutAuthcode() {
        return isDefaultOutAuthcode;
    }

    public void setIsDefaultOutAuthcode(int isDefaultOutAuthcode) {
        this.isDefaultOutAuthcode = isDefaultOutAuthcode;
    }

    public String getDefaultOutAuthcode() {
        return defaultOutAuthcode;
    }

    public void setDefaultOutAuthcode(String defaultOutAuthcode) {
        this.defaultOutAuthcode = defaultOutAuthcode;
    }

    /**
     * 1 door station, 2 IoT camera, 3 recorder or multi-channel camera; 0 when not known.
     */
    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }
}
