/*
 * Adds channel queries on top of SubDevice by asking the owning DeviceAttachmentInfo for every
 * sub-device and keeping those whose channel number equals this channel's id.
 */
package com.taltalia.qvfun.publico.entity.subDevices;

import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of a device, with the locks and lights wired to it.
 */
public class SubChannel extends SubDevice {

    SubChannel(QvDeviceAttachmentInfo.SubDevice info, DeviceAttachmentInfo owner) {
        super(info, owner);
    }

    /**
     * Each call rescans the owner's full list; a sub-device matches when its type matches and
     * getChannel equals this channel's id.
     */
    private List<SubDevice> wired(int type) {
        List<SubDevice> list = new ArrayList<>();
        for (SubDevice sub : owner.getAllSubDeviceList()) {
            if (sub.getType() == type && sub.getChannel() == getId()) {
                list.add(sub);
            }
        }
        return list;
    }

    public List<SubLock> getSubLockList() {
        List<SubLock> locks = new ArrayList<>();
        for (SubDevice sub : wired(1)) {
            // The cast holds because getAllSubDeviceList builds every type 1 entry as a SubLock.
            locks.add((SubLock) sub);
        }
        return locks;
    }

    public List<SubDevice> getSubSmartLightList() {
        return wired(5);
    }

    public boolean isHaveEnableLock() {
        // True as soon as one wired lock is enabled; a channel with no locks gives false.
        for (SubLock lock : getSubLockList()) {
            if (lock.isEnable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Talk goes to an enabled channel.
     */
    public boolean isTalkEnable() {
        return isEnable();
    }

    /**
     * An enabled channel sends video.
     */
    public boolean isVideoEnable() {
        return isEnable();
    }
}
