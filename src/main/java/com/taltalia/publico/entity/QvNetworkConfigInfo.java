/*
 * Mutable bean for a device's wired network settings, read and written field by field with no
 * checks on the address strings.
 */
package com.taltalia.publico.entity;

/**
 * Wired network settings of a device.
 */
public class QvNetworkConfigInfo {
    /**
     * Starts true, so a config built without setDhcp asks for DHCP while the four address fields
     * are still null.
     */
    private boolean dhcp = true;
    private String ip;
    private String mask;
    private String gateway;
    private String dns;

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
