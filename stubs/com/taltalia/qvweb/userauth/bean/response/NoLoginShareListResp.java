// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import java.util.List;

public class NoLoginShareListResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public int count;
        public List<ShareGroup> shareGroupList;
        public String invitePage;

        public int getCount() { return count; }
        public List<ShareGroup> getShareGroupList() { return shareGroupList; }
        public String getInvitePage() { return invitePage; }
    }

    public static class ShareGroup {
        public String id;
        public String groupName;
        public String shareCode;
        public String powers;
        public String expireTime;
        public int count;
        public int limits;

        public String getId() { return id; }
        public String getGroupName() { return groupName; }
        public String getShareCode() { return shareCode; }
        public String getPowers() { return powers; }
        public String getExpireTime() { return expireTime; }
        public int getCount() { return count; }
        public int getLimits() { return limits; }
    }
}
