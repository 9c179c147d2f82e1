package com.taltalia.qvfun.publico.entity;

/**
 * One video channel of a device (numbered from 1).
 */
public class Channel {
    private transient Device device;
    private int channelNum;
    private String name;

    public Channel(Device device, int channelNum) {
        this.device = device;
        this.channelNum = channelNum;
    }

    public Device getDevice() {
        return device;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /**
     * The channel's own id: the device id and the channel number.
     */
    public String getUid() {
        return device.getCid() + "-" + channelNum;
    }

    /**
     * The device name for a single channel, else the device name and the channel number.
     */
    public String getName() {
        if (name != null) {
            return name;
        }
        return device.isHaveMultiChannel() ? device.getDeviceName() + " CH" + channelNum : device.getDeviceName();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Channel)) {
            return false;
        }
        Channel other = (Channel) o;
        return channelNum == other.channelNum && device != null && other.device != null && device.equals(other.device);
    }

    @Override
    public int hashCode() {
        return (device != null ? device.hashCode() * 31 : 0) + channelNum;
    }
}
