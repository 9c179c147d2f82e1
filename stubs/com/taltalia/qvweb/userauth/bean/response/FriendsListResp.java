// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import java.util.List;

public class FriendsListResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public Friends friends;

        public Friends getFriends() { return friends; }
    }

    public static class Friends {
        public List<Item> friendsList;
        public int unreadApply;

        public List<Item> getFriendsList() { return friendsList; }
        public int getUnreadApply() { return unreadApply; }
    }

    public static class Item {
        public String accountId;
        public String account;
        public String nick;
        public String memoName;
        public int status;

        public String getAccountId() { return accountId; }
        public String getAccount() { return account; }
        public String getNick() { return nick; }
        public String getMemoName() { return memoName; }
        public int getStatus() { return status; }
    }
}
