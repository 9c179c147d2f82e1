/*
 * Plain mutable bean with a getter and setter per field; deviceCount starts at 0 and the strings
 * at null until set. deviceCount is not tied to DeviceList here; it holds whatever value was set.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * The signed-in account as the app shows it.
 */
public class User {
    private String account;
    private String nick;
    private int deviceCount;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
