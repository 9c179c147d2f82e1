/*
 * Holds one preset: its number is fixed at construction, while its name stays editable through
 * setPresetName.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * A PTZ preset of a device: its number and the name the user gave it.
 */
public class PTZPresetBean {
    private final int id;
    private String presetName;

    public PTZPresetBean(int id, String presetName) {
        this.id = id;
        this.presetName = presetName;
    }

    public int getId() {
        return id;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }
}
