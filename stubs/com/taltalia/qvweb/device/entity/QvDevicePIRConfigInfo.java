// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Settings of the passive infrared sensor.
 */
public class QvDevicePIRConfigInfo {
    public boolean enabled;
    public int sensitivity;

    public QvDevicePIRConfigInfo(boolean enabled, int sensitivity) {
        this.enabled = enabled;
        this.sensitivity = sensitivity;
    }

    public boolean isEnabled() { return enabled; }
    public int getSensitivity() { return sensitivity; }
}
