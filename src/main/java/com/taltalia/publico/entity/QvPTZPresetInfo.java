/*
 * Immutable pair of a preset's number on the device and its display name, both set once in the
 * constructor.
 */
package com.taltalia.publico.entity;

/**
 * A PTZ preset position stored on a device.
 */
public class QvPTZPresetInfo {
    private int id;
    private String name;

    public QvPTZPresetInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
