// Stand-in: a response bean of the cloud user-auth API (qvweb), parsed from the JSON the in-process
// CloudService answers.
package com.taltalia.qvweb.userauth.bean.response;

/**
 * The device just bound to the signed-in account.
 */
public class BindDeviceResp {
    public DeviceListResp.DeviceItem content;

    public DeviceListResp.DeviceItem getContent() { return content; }
}
