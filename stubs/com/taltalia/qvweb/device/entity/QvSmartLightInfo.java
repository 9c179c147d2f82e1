// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * A smart light on a channel of a device.
 */
public class QvSmartLightInfo {
    public int id;
    public int channel;
    public boolean on;

    public QvSmartLightInfo(int id, int channel, boolean on) {
        this.id = id;
        this.channel = channel;
        this.on = on;
    }

    public int getId() { return id; }
    public int getChannel() { return channel; }
    public boolean isOn() { return on; }
}
