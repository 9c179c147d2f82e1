// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

/**
 * One period of a recording schedule, e.g. weekday 1 from "08:00" to "18:00".
 */
public class QvDeviceVideoProgramInfo {
    public int weekday;
    public String startTime;
    public String endTime;

    public QvDeviceVideoProgramInfo(int weekday, String startTime, String endTime) {
        this.weekday = weekday;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getWeekday() { return weekday; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
}
