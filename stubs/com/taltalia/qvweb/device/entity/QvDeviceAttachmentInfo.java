// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What is attached to a device: its channels (type 0) and the door locks (1), elevators (2),
 * alarms (3), panels (4) and lights (5) wired to a channel.
 */
public class QvDeviceAttachmentInfo {
    public String uid;
    public List<SubDevice> subDeviceList = new ArrayList<>();

    public String getUid() { return uid; }
    public List<SubDevice> getSubDeviceList() { return subDeviceList; }

    public static class SubDevice {
        public int id;
        public String code;
        public int type;
        public int subType;
        public int channel;
        public String name;
        public boolean enable = true;
        public boolean visibility = true;

        public int getId() { return id; }
        public String getCode() { return code; }
        public int getType() { return type; }
        public int getSubType() { return subType; }
        public int getChannel() { return channel; }
        public String getName() { return name; }
        public boolean isEnable() { return enable; }
        public boolean isVisibility() { return visibility; }
        public void setVisibility(boolean visibility) { this.visibility = visibility; }
    }
}
