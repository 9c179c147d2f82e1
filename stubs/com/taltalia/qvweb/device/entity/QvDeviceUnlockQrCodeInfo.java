// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The QR codes that open a door station's lock.
 */
public class QvDeviceUnlockQrCodeInfo {
    public List<QrCode> qrCodeList = new ArrayList<>();

    public List<QrCode> getQrCodeList() { return qrCodeList; }

    public static class QrCode {
        public String id;
        public String name;
        public String code;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getCode() { return code; }
    }
}
