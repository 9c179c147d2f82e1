// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Where a fish-eye channel draws its time title.
 */
public class QvDeviceTimeTitleInfo {
    public int channel;
    public int x;
    public int y;

    public QvDeviceTimeTitleInfo(int channel, int x, int y) {
        this.channel = channel;
        this.x = x;
        this.y = y;
    }
}
