// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;

import java.util.List;

public class AttachmentInfoResp {
    public Content content;

    public Content getContent() { return content; }

    public static class Content {
        public List<QvDeviceAttachmentInfo> list;

        public List<QvDeviceAttachmentInfo> getList() { return list; }
    }
}
