/*
 * Thin view over one raw SDK entry: the getters and setVisibility read and write straight through
 * to it, and changes reach storage only when update stores the whole owning record. The
 * constructors are package-private, so only DeviceAttachmentInfo creates these.
 */
package com.taltalia.qvfun.publico.entity.subDevices;

import com.google.gson.Gson;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;

/**
 * Something attached to a device: type 0 channel, 1 door lock, 2 elevator, 3 alarm, 4 panel,
 * 5 light. It lives in its device's DeviceAttachmentInfo, which update() stores again.
 */
public class SubDevice {
    /**
     * Package-private, so subclasses and the owner in this package reach the raw entry and the
     * record directly.
     */
    final QvDeviceAttachmentInfo.SubDevice info;
    final DeviceAttachmentInfo owner;

    SubDevice(QvDeviceAttachmentInfo.SubDevice info, DeviceAttachmentInfo owner) {
        this.info = info;
        this.owner = owner;
    }

    public int getId() {
        return info.getId();
    }

    public String getCode() {
        return info.getCode();
    }

    public int getType() {
        return info.getType();
    }

    public int getSubType() {
        return info.getSubType();
    }

    /**
     * The channel the sub device is wired to.
     */
    public int getChannel() {
        return info.getChannel();
    }

    public String getName() {
        return info.getName();
    }

    public boolean isEnable() {
        return info.isEnable();
    }

    public boolean isVisibility() {
        return info.isVisibility();
    }

    public void setVisibility(boolean visibility) {
        // Changes the entry in memory only; call update afterwards to store it.
        info.setVisibility(visibility);
    }

    public void update() {
        // Stores the whole owning record, including pending changes made to its other sub-devices.
        owner.update();
    }

    /**
     * A copy in the form the SDK sends to the cloud.
     */
    public QvDeviceAttachmentInfo.SubDevice toQvSubDevice() {
        Gson gson = new Gson();
        // The JSON round trip makes a separate object, so changes to the copy leave the stored
        // entry untouched.
        return gson.fromJson(gson.toJson(info), QvDeviceAttachmentInfo.SubDevice.class);
    }
}
