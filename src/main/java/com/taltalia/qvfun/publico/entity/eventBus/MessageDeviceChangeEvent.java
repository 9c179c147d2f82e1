/*
 * Immutable event carrying one device id fixed at construction; DeviceList posts it when deviceAdd
 * replaces a device with the same cid.
 */
package com.taltalia.qvfun.publico.entity.eventBus;

/**
 * Posted when a device's stored information (name, permissions, abilities) changed.
 */
public class MessageDeviceChangeEvent {
    private final String uid;

    public MessageDeviceChangeEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
