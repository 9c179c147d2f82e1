// Stand-in: a request bean of the cloud user-auth API (qvweb), sent as JSON to the in-process
// CloudService.
package com.taltalia.qvweb.userauth.bean.request;

public class FriendsDeviceAddShareReqContent {

    /**
     * A friend to share with and what the share allows.
     */
    public static class Item {
        public String id;
        public String account;
        public String powers;
        public String weekdays;
        public String periods;

        public Item(String id, String account, String powers, String weekdays, String periods) {
            this.id = id;
            this.account = account;
            this.powers = powers;
            this.weekdays = weekdays;
            this.periods = periods;
        }
    }
}
