// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class FriendsSearchResp {
    /** null when no account matches. */
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public String accountId;
        public String account;
        public String nick;
        public String avatar;
        public String memoName;
        public int status;

        public String getAccountId() { return accountId; }
        public String getAccount() { return account; }
        public String getNick() { return nick; }
        public String getAvatar() { return avatar; }
        public String getMemoName() { return memoName; }
        public int getStatus() { return status; }
    }
}
