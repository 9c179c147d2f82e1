// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import java.util.List;

public class AllDeviceShareToResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public List<Device> devices;

        public List<Device> getDevices() { return devices; }
    }

    public static class Device {
        public String deviceId;
        public List<Friend> friends;

        public String getDeviceId() { return deviceId; }
        public List<Friend> getFriends() { return friends; }
    }

    public static class Friend {
        public String accountId;
        public String account;
        public String memoName;
        public String powers;
        public String weekdays;
        public String periods;
        public Integer shareState;

        public String getAccountId() { return accountId; }
        public String getAccount() { return account; }
        public String getMemoName() { return memoName; }
        public String getPowers() { return powers; }
        public String getWeekdays() { return weekdays; }
        public String getPeriods() { return periods; }
        public Integer getShareState() { return shareState; }
    }
}
