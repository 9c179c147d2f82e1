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

    /**
     * A friend the device is shared with: the same fields as an entry of the all-shares answer.
     */
    public static class Item extends AllDeviceShareToResp.Friend {
    }
}
