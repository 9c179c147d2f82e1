/*
 * Mutable settings bean for one device model: plain getters and setters for the model, category,
 * names and default network setup, plus one int of support flags that callers read and write one
 * bit at a time through BitUtils instead of holding separate booleans.
 */
package com.taltalia.qvfun.publico.entity;

import com.taltalia.common.util.BitUtils;

import java.io.Serializable;

/**
 * How a device model is added and shown: model (1 door station, 2 IoT camera, 3 recorder),
 * category (icon), the model name and its alias, the default way to configure its network
 * (-1 none), and the support flags of the add flow.
 */
public class DeviceConfigInfo implements Serializable {
    /**
     * configDefault values: no default (the user picks the way), sound wave, the device's
     * hotspot. Any other value is taken as the hotspot.
     */
    public static final int CONFIG_NONE = -1;
    public static final int CONFIG_VOICE = 1;
    public static final int CONFIG_AP = 2;

    private int model;
    private int category;
    private String type;
    private String alias;
    /**
     * Holds one of the CONFIG_ constants; an instance never set keeps 0, which matches none of
     * them.
     */
    private int configDefault;
    /**
     * Starts at 0, so every support bit reads as off until setSupport turns it on.
     */
    private int support;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getConfigDefault() {
        return configDefault;
    }

    public void setConfigDefault(int configDefault) {
        this.configDefault = configDefault;
    }

    public boolean isSupport(int bit) {
        return BitUtils.isBitSet(support, bit);
    }

    public void setSupport(int bit, boolean on) {
        // The helper's return value replaces support, which is how the change is kept.
        support = BitUtils.setBit(support, bit, on);
    }
}
