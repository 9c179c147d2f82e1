// Stand-in: a value type of the device HTTP/CGI library (qvweb), which this host lacks; the
// in-memory camera (com.taltalia.core.InMemoryCamera) fills it.
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart switches attached to a device, each with its channels (one per button).
 */
public class QvDeviceSmartSwitchInfo {
    public List<Switch> switchList = new ArrayList<>();

    public List<Switch> getSwitchList() { return switchList; }

    /**
     * The switchIndex-th switch (from 0) of the room, or null.
     */
    public Switch getSwitch(int room, int switchIndex) {
        int index = 0;
        for (Switch sw : switchList) {
            if (sw.room == room && index++ == switchIndex) {
                return sw;
            }
        }
        return null;
    }

    public static class Switch {
        public int id;
        public int room;
        public String name;
        public boolean online = true;
        public List<SwitchChannel> switchChannelList = new ArrayList<>();

        public int getId() { return id; }
        public int getRoom() { return room; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isOnline() { return online; }
        public int getSwitchChannelTotal() { return switchChannelList.size(); }
        public List<SwitchChannel> getSwitchChannelList() { return switchChannelList; }
    }

    public static class SwitchChannel {
        public int id;
        public String name;
        public boolean state;

        public int getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isState() { return state; }
    }
}
