// Stand-in: a request bean of the cloud user-auth API (qvweb), sent as JSON to the in-process
// CloudService.
package com.taltalia.qvweb.userauth.bean.request;

import java.util.List;

public class FriendsCancelSharedDevicesContent {

    /**
     * The devices to give back.
     */
    public static class Devices {
        public int count;
        public List<String> item;

        public void setCount(int count) { this.count = count; }
        public void setItem(List<String> item) { this.item = item; }
    }
}
