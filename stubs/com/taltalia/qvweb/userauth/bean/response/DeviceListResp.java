// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import java.util.List;

/**
 * The devices of the signed-in account: its own and those shared with it.
 */
public class DeviceListResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public List<DeviceItem> devices;

        public List<DeviceItem> getDevices() { return devices; }
    }

    public static class DeviceItem {
        public String umid;
        public String name;
        public String authCode;
        public String password;
        public String ability;
        public String model;
        public String type;
        public int channelNum;
        public boolean hsDevice;
        public int fromShare;
        public Integer shareState;
        public String powers;
        public String ownerName;
        public int isDefaultOutAuthcode;
        public String defaultOutAuthcode;
    }
}
