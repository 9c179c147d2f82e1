/*
 * Holds a battery device's charge readings in a row keyed by cid. load returns the stored row
 * marked available, or an empty record that is not available. save marks the record available and
 * writes it. available is transient, so only load or save sets it and it is never read from
 * storage.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * The stored battery state of a battery device. A record not stored yet is not available.
 */
public class DeviceBatterInfo extends DbEntity {
    private String cid;
    private int power;
    private int chargeSource;
    private int chargeStatus;
    private int voltmeterTemp;
    private transient boolean available;

    /**
     * All readings start at zero, and a record made here is not available until saved.
     */
    public DeviceBatterInfo(String cid) {
        this.cid = cid;
    }

    /**
     * The stored record of cid, or a new one that is not available yet.
     */
    public static DeviceBatterInfo load(String cid) {
        DeviceBatterInfo info = find(DeviceBatterInfo.class, cid);
        if (info == null) {
            return new DeviceBatterInfo(cid);
        }
        // Reading a row leaves the transient flag false, so it is set here.
        info.available = true;
        return info;
    }

    @Override
    protected String dbKey() {
        return cid;
    }

    @Override
    public boolean save() {
        available = true;
        return super.save();
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Charge level in percent.
     */
    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isLowPower() {
        // At or below 10 percent counts as low: 10 is low and 11 is not.
        return power <= 10;
    }

    /**
     * 3 solar panel, other values a charger.
     */
    public int getChargeSource() {
        return chargeSource;
    }

    public void setChargeSource(int chargeSource) {
        this.chargeSource = chargeSource;
    }

    /**
     * 1 while charging.
     */
    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getVoltmeterTemp() {
        return voltmeterTemp;
    }

    public void setVoltmeterTemp(int voltmeterTemp) {
        this.voltmeterTemp = voltmeterTemp;
    }
}
