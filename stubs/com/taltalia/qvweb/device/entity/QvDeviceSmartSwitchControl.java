// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Turns one channel of a smart switch on or off.
 */
public class QvDeviceSmartSwitchControl {
    public int switchId;
    public int channelId;
    public boolean state;

    public QvDeviceSmartSwitchControl(int switchId, int channelId, boolean state) {
        this.switchId = switchId;
        this.channelId = channelId;
        this.state = state;
    }
}
