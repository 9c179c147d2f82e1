// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * One period of an alarm schedule: armed from startTime to endTime ("HH:mm[:ss]") when enabled.
 */
public class QvDeviceAlarmProgramInfo {
    public boolean enabled;
    public String startTime;
    public String endTime;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
