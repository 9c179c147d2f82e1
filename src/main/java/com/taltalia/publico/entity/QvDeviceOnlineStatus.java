/*
 * Immutable snapshot of one status answer. The LAN and P2P checks decode the status number, and
 * isOnline is true only for statuses 2, 3 and 4.
 */
package com.taltalia.publico.entity;

/**
 * Online state of a device as the status query reports it. Status: -1 unknown, 1 offline, 2 on
 * the LAN only, 3 online through P2P, 4 online through P2P and on the LAN. A device on the LAN
 * reports its local address; directMode is above 0 when it accepts direct LAN connections.
 */
public class QvDeviceOnlineStatus {
    private final String uid;
    private final int status;
    private int directMode;
    /**
     * Placeholder address for the two-argument constructor, so getLocalIp is non-null unless the
     * five-argument constructor is given null.
     */
    private String localIp = "0.0.0.0";
    private int localPort;

    public QvDeviceOnlineStatus(String uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    public QvDeviceOnlineStatus(String uid, int status, int directMode, String localIp, int localPort) {
        this(uid, status);
        this.directMode = directMode;
        this.localIp = localIp;
        this.localPort = localPort;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public int getDirectMode() {
        return directMode;
    }

    /**
     * Status 4 counts for both paths, so it makes isLanOnline and isP2pOnline both true. Statuses
     * -1 and 1 make all three checks false.
     */
    public boolean isLanOnline() {
        return status == 2 || status == 4;
    }

    public boolean isP2pOnline() {
        return status == 3 || status == 4;
    }

    public boolean isOnline() {
        return isLanOnline() || isP2pOnline();
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getLocalPort() {
        return localPort;
    }
}
