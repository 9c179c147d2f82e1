// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class ShareDeviceGetInvitationCodeResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public String invitePage;
        public String inviteCode;
        public String ownerId;
        public int expireMinutes;

        public String getInvitePage() { return invitePage; }
        public String getInviteCode() { return inviteCode; }
        public String getOwnerId() { return ownerId; }
        public int getExpireMinutes() { return expireMinutes; }
    }
}
