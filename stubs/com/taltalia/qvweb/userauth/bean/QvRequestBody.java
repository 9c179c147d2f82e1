// Stand-in: a request bean of the cloud user-auth API (qvweb), sent as JSON to the in-process
// CloudService.
package com.taltalia.qvweb.userauth.bean;

/**
 * One request: the command and its content.
 */
public class QvRequestBody {
    public final String cmd;
    public final Object content;

    public QvRequestBody(String cmd, Object content) {
        this.cmd = cmd;
        this.content = content;
    }
}
