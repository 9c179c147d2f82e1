/*
 * Wraps the SDK's attachment record as a stored entity keyed by the device uid, and turns its raw
 * sub-device entries into SubDevice objects that are built once and cached. Each wrapper keeps a
 * link back to this object, so channels can find their wired locks and lights and any sub-device
 * can store the whole record again. The channel queries below all filter that one cached list.
 */
package com.taltalia.qvfun.publico.entity.subDevices;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.DbEntity;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored attachments of one device, as the cloud reported them. Channels (type 0) are
 * SubChannels, door locks (type 1) SubLocks.
 */
public class DeviceAttachmentInfo extends DbEntity {
    /**
     * The raw record; every wrapper reads and writes through it, so an edit to a wrapper is an
     * edit here.
     */
    private final QvDeviceAttachmentInfo info;
    /**
     * Transient, so serialization leaves it out; it is rebuilt from info on first use.
     */
    private transient List<SubDevice> subDeviceList;

    public DeviceAttachmentInfo(QvDeviceAttachmentInfo info) {
        this.info = info;
    }

    /**
     * The stored attachments of cid, or null.
     */
    public static DeviceAttachmentInfo load(String cid) {
        // A null cid returns null without touching storage.
        return cid == null ? null : find(DeviceAttachmentInfo.class, cid);
    }

    @Override
    protected String dbKey() {
        // The storage key is the device uid taken from the record.
        return info.getUid();
    }

    public List<SubDevice> getAllSubDeviceList() {
        // Built only once, so later changes to the sub-device list in info are not seen by this
        // cache.
        if (subDeviceList == null) {
            List<SubDevice> list = new ArrayList<>();
            for (QvDeviceAttachmentInfo.SubDevice sub : info.getSubDeviceList()) {
                // Type picks the class: 0 makes a SubChannel, 1 a SubLock, and any other type,
                // such as 3, a plain SubDevice.
                list.add(sub.getType() == 0 ? new SubChannel(sub, this)
                        : sub.getType() == 1 ? new SubLock(sub, this) : new SubDevice(sub, this));
            }
            subDeviceList = list;
        }
        return subDeviceList;
    }

    public List<SubDevice> getSubDeviceList() {
        return getAllSubDeviceList();
    }

    public List<SubChannel> getChannelList() {
        // Makes a new list on each call, holding the cached channel objects in their stored order.
        List<SubChannel> channels = new ArrayList<>();
        for (SubDevice sub : getAllSubDeviceList()) {
            if (sub instanceof SubChannel) {
                channels.add((SubChannel) sub);
            }
        }
        return channels;
    }

    /**
     * The channel with id channelNum, or null.
     */
    public SubChannel getChannel(int channelNum) {
        // Linear scan by id; if two channels share an id, the first one listed wins.
        for (SubChannel channel : getChannelList()) {
            if (channel.getId() == channelNum) {
                return channel;
            }
        }
        return null;
    }

    public int getTotalChannelNum() {
        return getChannelList().size();
    }

    /**
     * The icon of a sub-device's type: channel, door lock, elevator, alarm, panel or light.
     */
    public static int GetTypeIcon(SubDevice subDevice) {
        // Type 0 and any unlisted type both fall through to the channel icon.
        switch (subDevice.getType()) {
            case 1:
                return R.drawable.device_attachment_lock;
            case 2:
                return R.drawable.device_attachment_elevator;
            case 3:
                return R.drawable.device_attachment_alarm_on;
            case 4:
                return R.drawable.device_attachment_panel;
            case 5:
                return R.drawable.device_attachment_light;
            default:
                return R.drawable.device_attachment_channel;
        }
    }
}
