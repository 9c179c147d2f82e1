// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

import java.util.List;

/**
 * The smart lights of one channel.
 */
public class QvDeviceSmartLightInfo {
    public int channel;
    public List<QvSmartLightInfo> lights;

    public QvDeviceSmartLightInfo(int channel, List<QvSmartLightInfo> lights) {
        this.channel = channel;
        this.lights = lights;
    }

    public int getChannel() { return channel; }
    public List<QvSmartLightInfo> getLights() { return lights; }
}
