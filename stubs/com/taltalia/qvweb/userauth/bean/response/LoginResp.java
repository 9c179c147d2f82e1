// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class LoginResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public String token;
        public String accountId;
        public String account;
        public String nick;

        public String getToken() { return token; }
        public String getAccountId() { return accountId; }
        public String getAccount() { return account; }
        public String getNick() { return nick; }
    }
}
