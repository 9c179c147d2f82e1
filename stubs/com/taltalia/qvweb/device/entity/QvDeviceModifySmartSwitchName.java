// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Renames a smart switch (channelId -1) or one of its channels.
 */
public class QvDeviceModifySmartSwitchName {
    public int switchId;
    public int channelId;
    public String name;

    public QvDeviceModifySmartSwitchName(int switchId, int channelId, String name) {
        this.switchId = switchId;
        this.channelId = channelId;
        this.name = name;
    }
}
