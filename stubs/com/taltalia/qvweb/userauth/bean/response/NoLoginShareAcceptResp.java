// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class NoLoginShareAcceptResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public String account;
        public String dynamicPassword;
        public String passwordExpired;
        public String dataEncodeKey;
        public String transparentBaseData;
        public String model;
        public String type;
        public String channelNum;

        public String getAccount() { return account; }
        public String getDynamicPassword() { return dynamicPassword; }
        public String getPasswordExpired() { return passwordExpired; }
        public String getDataEncodeKey() { return dataEncodeKey; }
        public String getTransparentBaseData() { return transparentBaseData; }
        public String getModel() { return model; }
        public String getType() { return type; }
        public String getChannelNum() { return channelNum; }
    }
}
