// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

public class AccountCheckResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        /** The account is registered already. */
        public boolean exist;

        public boolean isExist() { return exist; }
    }
}
