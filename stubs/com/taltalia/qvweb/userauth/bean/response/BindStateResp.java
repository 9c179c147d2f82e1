// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class BindStateResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        /** How many times the signed-in account has the device bound (0 or 1). */
        public int count;

        public int getCount() { return count; }
    }
}
