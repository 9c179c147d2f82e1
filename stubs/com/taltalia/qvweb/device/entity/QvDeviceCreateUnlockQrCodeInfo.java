// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Asks a door station for a new unlock QR code.
 */
public class QvDeviceCreateUnlockQrCodeInfo {
    public String name;

    public QvDeviceCreateUnlockQrCodeInfo(String name) {
        this.name = name;
    }
}
