// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class NoLoginShareCreateResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public String uid;
        public String groupId;
        public String code;
        public String invitePage;
        public String expireMinutes;

        public String getUid() { return uid; }
        public String getGroupId() { return groupId; }
        public String getCode() { return code; }
        public String getInvitePage() { return invitePage; }
        public String getExpireMinutes() { return expireMinutes; }
    }
}
