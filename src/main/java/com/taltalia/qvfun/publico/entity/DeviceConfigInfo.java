package com.taltalia.qvfun.publico.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a device model is added: its model and category (the category picks the reset
 * instructions), the way its Wi-Fi is configured by default and the other ways it supports.
 * configDefault: -1 no default (the user picks the way), 1 voice, any other value the device's
 * own hotspot (AP).
 */
public class DeviceConfigInfo implements Parcelable {
    public static final int CONFIG_NONE = -1;
    public static final int CONFIG_VOICE = 1;
    public static final int CONFIG_AP = 2;

    private int model;
    private int category;
    private String type;
    private String alias;
    private int configDefault;
    /**
     * One bit per config way, set by setSupport.
     */
    private int support;

    public DeviceConfigInfo() {
    }

    protected DeviceConfigInfo(Parcel in) {
        model = in.readInt();
        category = in.readInt();
        type = in.readString();
        alias = in.readString();
        configDefault = in.readInt();
        support = in.readInt();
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

    public void setSupport(int way, boolean supported) {
        if (supported) {
            support |= 1 << way;
        } else {
            support &= ~(1 << way);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(model);
        dest.writeInt(category);
        dest.writeString(type);
        dest.writeString(alias);
        dest.writeInt(configDefault);
        dest.writeInt(support);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceConfigInfo> CREATOR = new Creator<DeviceConfigInfo>() {
        @Override
        public DeviceConfigInfo createFromParcel(Parcel in) {
            return new DeviceConfigInfo(in);
        }

        @Override
        public DeviceConfigInfo[] newArray(int size) {
            return new DeviceConfigInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceConfigInfo{model=" + model + ", category=" + category + ", type=" + type
                + ", configDefault=" + configDefault + ", support=" + support + "}";
    }
}
