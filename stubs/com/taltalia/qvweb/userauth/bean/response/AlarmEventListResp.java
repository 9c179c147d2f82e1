// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import java.util.List;

/**
 * The event types a device (or every device of the account) has alarm messages of.
 */
public class AlarmEventListResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public List<Integer> events;

        public List<Integer> getEvents() { return events; }
    }
}
