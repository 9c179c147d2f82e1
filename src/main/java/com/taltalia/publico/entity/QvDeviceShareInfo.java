/*
 * Mutable bean with one field per property of a share group, filled by setters and read back by
 * getters with no checks. All strings start null, and count and limits start at 0. getId returns
 * the group id, which is a different field from uid.
 */
package com.taltalia.publico.entity;

/**
 * A no-login share of a device: the group the cloud keeps for it and the invitation that opens it.
 */
public class QvDeviceShareInfo {
    private String uid;
    private String id;
    private String shareCode;
    private String url;
    private String ownerId;
    /**
     * Kept as text exactly as set; it is not parsed or compared here.
     */
    private String expireTime;
    /**
     * All powers are held in one string, whose format is not read here.
     */
    private String powers;
    private String name;
    /**
     * With limits this gives the remaining places; for example, a count of 2 with limits of 5
     * leaves 3.
     */
    private int count;
    private int limits;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The share group id, used to update or delete the share.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * How many users have accepted the share so far.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * How many users may accept the share.
     */
    public int getLimits() {
        return limits;
    }

    public void setLimits(int limits) {
        this.limits = limits;
    }
}
