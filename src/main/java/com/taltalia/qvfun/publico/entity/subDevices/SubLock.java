/*
 * Adds nothing to SubDevice; it lets type 1 entries be handled as SubLock, as
 * SubChannel.getSubLockList does.
 */
package com.taltalia.qvfun.publico.entity.subDevices;

import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;

/**
 * A door lock wired to a channel.
 */
public class SubLock extends SubDevice {

    SubLock(QvDeviceAttachmentInfo.SubDevice info, DeviceAttachmentInfo owner) {
        super(info, owner);
    }
}
