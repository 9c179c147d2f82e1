// Stand-in: a request bean of the cloud user-auth API (qvweb), sent as JSON to the in-process
// CloudService.
package com.taltalia.qvweb.userauth.bean.request;

import java.util.List;

public class FriendsCancelDeviceShareReqContent {

    public static class FriendsContent {
        public int count;
        public List<Item> items;

        public void setCount(int count) { this.count = count; }
        public void setItems(List<Item> items) { this.items = items; }
    }

    public static class Item {
        public String id;
        public String account;

        public Item(String id, String account) {
            this.id = id;
            this.account = account;
        }
    }
}
