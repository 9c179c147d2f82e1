// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import java.util.List;

public class FriendsDeviceSharedListResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public Friends friends;

        public Friends getFriends() { return friends; }
    }

    public static class Friends {
        public List<Item> friendsList;

        public List<Item> getFriendsList() { return friendsList; }
    }

    public static class Item {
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
