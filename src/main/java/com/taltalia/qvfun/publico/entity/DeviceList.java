/*
 * Process-wide registry of devices held in static lists. Every change to mList happens under the
 * DeviceList class lock, which the synchronized getDevice shares, and the single listener and
 * EventBus are told only after that lock is let go. Lookups and replacements go by cid, so
 * deviceAdd never lists one cid twice.
 */
package com.taltalia.qvfun.publico.entity;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the app shows, by cid. mList is one list object for the life of the app, so
 * adapters holding it stay current; the listener hears every change.
 */
public class DeviceList {
    /**
     * Final, so setDeviceList refills this same object instead of swapping it.
     */
    public static final List<Device> mList = new ArrayList<>();
    /**
     * Devices shared with the account that it has not accepted yet.
     */
    public static final List<Device> mWaitAcceptShareList = new ArrayList<>();
    /**
     * One listener at a time: setting it replaces the last, and null silences callbacks. It is
     * read without the lock, and callbacks run on the thread that made the change.
     */
    public static OnDeviceChangedListener deviceChangedListener;

    public interface OnDeviceChangedListener {
        void onRemove();

        void onChanged();

        void onAdd();
    }

    /**
     * Scans in list order and answers the first device whose cid equals cid. It takes the same
     * class lock as the blocks below, which can call it while holding that lock because Java locks
     * are reentrant.
     */
    public static synchronized Device getDevice(String cid) {
        if (cid == null) {
            return null;
        }
        for (Device device : mList) {
            if (cid.equals(device.getCid())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Adds device, or puts it in the place of the listed device with the same cid; a replaced
     * device is announced with MessageDeviceChangeEvent, so open pages refresh it.
     */
    public static void deviceAdd(Device device) {
        boolean replaced;
        synchronized (DeviceList.class) {
            // Lookup and write share one hold of the lock, so two threads adding the same cid
            // can't both miss it and add it twice.
            Device old = getDevice(device.getCid());
            replaced = old != null;
            if (replaced) {
                // Keeps the old device's position, so a replaced entry does not move in the list.
                mList.set(mList.indexOf(old), device);
            } else {
                mList.add(device);
            }
        }
        // The lock is released from here on, so event and listener code never runs while the list
        // is locked.
        if (replaced) {
            EventBus.getDefault().post(new MessageDeviceChangeEvent(device.getCid()));
        }
        if (deviceChangedListener != null) {
            if (replaced) {
                deviceChangedListener.onChanged();
            } else {
                deviceChangedListener.onAdd();
            }
        }
    }

    public static void deviceRemove(Device device) {
        boolean removed;
        synchronized (DeviceList.class) {
            // Removes by cid, not by object: a different Device with the same cid still removes
            // the listed one. An unlisted cid gives null, nothing is removed and no callback
            // fires.
            removed = mList.remove(getDevice(device.getCid()));
        }
        if (removed && deviceChangedListener != null) {
            deviceChangedListener.onRemove();
        }
    }

    /**
     * Replaces the listed devices with list (in the same list object) and answers 0.
     */
    public static void setDeviceList(List<Device> list, SimpleLoadListener listener) {
        synchronized (DeviceList.class) {
            // The copy matters when list is mList itself: without it, clear would empty the source
            // before addAll, leaving the list empty.
            List<Device> copy = new ArrayList<>(list);
            mList.clear();
            mList.addAll(copy);
        }
        // onChanged fires even when the new list holds the same devices.
        if (deviceChangedListener != null) {
            deviceChangedListener.onChanged();
        }
        if (listener != null) {
            listener.onResult(0);
        }
    }
}
