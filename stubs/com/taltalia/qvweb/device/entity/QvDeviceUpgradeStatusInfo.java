// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Firmware state: status 0 up to date, 4 a newer version is available; the newest version and
 * its release time.
 */
public class QvDeviceUpgradeStatusInfo {
    public int status;
    public String version;
    public String time;

    public int getStatus() { return status; }
    public String getVersion() { return version; }
    public String getTime() { return time; }
}
