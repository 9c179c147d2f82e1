// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.publico.entity.QvAlarmMsgItem;

import java.util.List;

/**
 * A page of alarm messages, newest first.
 */
public class AlarmMsgListResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public List<QvAlarmMsgItem> list;

        public List<QvAlarmMsgItem> getList() { return list; }
    }
}
