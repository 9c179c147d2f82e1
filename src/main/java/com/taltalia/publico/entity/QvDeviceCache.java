/*
 * Immutable pair of a device umid and its ability text. Both are fixed at construction and neither
 * is checked for null.
 */
package com.taltalia.publico.entity;

/**
 * What the SDK remembers of a device between sessions: its last known ability string.
 */
public class QvDeviceCache {
    private final String umid;
    private final String abilityInfo;

    public QvDeviceCache(String umid, String abilityInfo) {
        this.umid = umid;
        this.abilityInfo = abilityInfo;
    }

    public String getUmid() {
        return umid;
    }

    public String getAbilityInfo() {
        return abilityInfo;
    }
}
