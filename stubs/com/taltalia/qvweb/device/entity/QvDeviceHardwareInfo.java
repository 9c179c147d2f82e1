// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * Battery state: charge level in percent, charging (1) or not, the charge source (3 solar panel).
 */
public class QvDeviceHardwareInfo {
    public int batQuality;
    public int chargeStatus;
    public int chargeSource;
    public int voltmeterTemp;

    public int getBatQuality() { return batQuality; }
    public int getChargeStatus() { return chargeStatus; }
    public int getChargeSource() { return chargeSource; }
    public int getVoltmeterTemp() { return voltmeterTemp; }
}
