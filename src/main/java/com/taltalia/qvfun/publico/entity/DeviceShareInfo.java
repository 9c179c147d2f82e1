/*
 * Mutable bean for the values of one share link: each field has a plain getter and setter, nothing
 * is checked or parsed here, and type starts at 0 until it is set. toString prints only some of
 * the fields.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * A device share as its link carries it: type 0 between accounts, 1 no-login; the invitation
 * code, owner, OEM, app version, device id and where it was sent from. url is the invitation page
 * the link starts with.
 */
public class DeviceShareInfo {
    /**
     * Starts at 0, so an instance whose type was never set reads as a share between accounts.
     */
    private int type;
    private String shareCode;
    private String ownerId;
    private String oemId;
    private String appVersion;
    private String uid;
    /**
     * Holds whatever sender text the link carried; no value is checked here.
     */
    private String from;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOemId() {
        return oemId;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Leaves shareCode and appVersion out of the string.
        return "DeviceShareInfo{type=" + type + ", uid=" + uid + ", ownerId=" + ownerId + ", oemId=" + oemId
                + ", from=" + from + ", url=" + url + "}";
    }
}
