// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Renames an unlock QR code.
 */
public class QvDeviceModifyUnlockQrCodeName {
    public String id;
    public String name;

    public QvDeviceModifyUnlockQrCodeName(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
