/*
 * Immutable event carrying one device id; the field is named cid, but getUid is the method that
 * returns it.
 */
package com.taltalia.qvfun.publico.entity.eventBus;

/**
 * Posted when the stored battery state of a device changed.
 */
public class MessageDeviceBatterChange {
    private final String cid;

    public MessageDeviceBatterChange(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return cid;
    }
}
