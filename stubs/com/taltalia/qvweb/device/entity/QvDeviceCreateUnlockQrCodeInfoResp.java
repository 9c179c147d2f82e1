// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * The unlock QR code a door station made: its id and the text to show as a QR code.
 */
public class QvDeviceCreateUnlockQrCodeInfoResp {
    public String id;
    public String code;

    public String getId() { return id; }
    public String getCode() { return code; }
}
