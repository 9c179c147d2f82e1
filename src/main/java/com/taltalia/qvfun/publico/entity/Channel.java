/*
 * Describes one channel of a Device, whose lasting settings are kept in a row keyed by the device
 * cid and the channel number. A row read with find carries no device, because device is transient.
 * The constructor therefore copies the stored values into a channel that does have one. The
 * transient fields are lost whenever a channel is rebuilt and hold only the live preview state.
 */
package com.taltalia.qvfun.publico.entity;

import com.taltalia.publico.entity.QvChannelAbility;

/**
 * One video channel of a device (numbered from 1). What the preview keeps for it (listening,
 * aspect, talk choice, ability) is stored by update() and read back when the channel is made.
 */
public class Channel extends DbEntity {
    /**
     * Transient, so it is not part of the stored row; equals, hashCode, getUid and getName all
     * rely on it being set.
     */
    private transient Device device;
    private int channelNum;
    private String name;

    public Channel(Device device, int channelNum) {
        this.device = device;
        this.channelNum = channelNum;
        this.showChannelNum = channelNum;
        // A device without a cid gets no lookup and keeps the default settings. Example: device
        // cid "A1" with channel 2 reads the row "A1-2".
        Channel stored = device.getCid() != null ? find(Channel.class, getUid()) : null;
        if (stored != null) {
            openTrack = stored.openTrack;
            rationSize = stored.rationSize;
            talkInner = stored.talkInner;
            ability = stored.ability;
        }
    }

    @Override
    protected String dbKey() {
        return getUid();
    }

    public Device getDevice() {
        return device;
    }

    public int getChannelNum() {
        return channelNum;
    }

    /**
     * Also the channel shown (see setShowChannelNum).
     */
    public void setChannelNum(int channelNum) {
        // Changing the number changes getUid and so the row that the next update writes; the row
        // under the old number stays.
        this.channelNum = channelNum;
        this.showChannelNum = channelNum;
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
        // Example: a multi-channel device named "Gate" gives "Gate CH2" for channel 2, and a name
        // set with setName wins over both forms.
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
        // A channel without a device equals nothing; two channels match only when both their
        // numbers and their devices (compared by cid) match.
        return channelNum == other.channelNum && device != null && other.device != null && device.equals(other.device);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal channels share a device and a number, so they hash alike.
        return (device != null ? device.hashCode() * 31 : 0) + channelNum;
    }

    // what the live preview keeps for the channel
    private transient int previewSteam;
    private transient int showChannelNum;
    private transient int channelType;
    private transient boolean supportTalkInner;
    private transient QvChannelAbility channelAbility;
    /**
     * The stored text form of channelAbility, which getChannelAbility parses on first use.
     */
    private String ability;
    /**
     * These three fields and ability are the stored ones and outlive a restart through update();
     * the transient fields above do not.
     */
    private boolean openTrack;
    private boolean rationSize;
    private boolean talkInner;

    /**
     * The stream type played: 1 HD, 2 SD, 3 LD; 0 until one is chosen.
     */
    public int getPreviewSteam() {
        return previewSteam;
    }

    public void setPreviewSteam(int previewSteam) {
        this.previewSteam = previewSteam;
    }

    /**
     * The channel on screen; it differs from channelNum while a direct switch keeps the old
     * channel's talk session.
     */
    public int getShowChannelNum() {
        return showChannelNum;
    }

    public void setShowChannelNum(int showChannelNum) {
        this.showChannelNum = showChannelNum;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public QvChannelAbility getChannelAbility() {
        // Parsed once and cached, and null when no ability text is stored. A later setAbility
        // leaves the cached object in place, so setChannelAbility(null) is needed before the new
        // text is read.
        if (channelAbility == null && ability != null) {
            channelAbility = new QvChannelAbility(ability);
        }
        return channelAbility;
    }

    public void setChannelAbility(QvChannelAbility channelAbility) {
        this.channelAbility = channelAbility;
    }

    /**
     * The type an XVR reports for the channel (2 supports inner talk); 0 until asked.
     */
    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public boolean isSupportTalkInner() {
        return supportTalkInner;
    }

    public void setSupportTalkInner(boolean supportTalkInner) {
        this.supportTalkInner = supportTalkInner;
    }

    public boolean isTalkInner() {
        return talkInner;
    }

    public void setTalkInner(boolean talkInner) {
        this.talkInner = talkInner;
    }

    /**
     * Whether the user left listening on.
     */
    public boolean isOpenTrack() {
        return openTrack;
    }

    public void setOpenTrack(boolean openTrack) {
        this.openTrack = openTrack;
    }

    /**
     * True when the picture keeps its aspect ratio, false when it fills the window.
     */
    public boolean isRationSize() {
        return rationSize;
    }

    public void setRationSize(boolean rationSize) {
        this.rationSize = rationSize;
    }
}
