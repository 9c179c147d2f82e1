// Stand-in: the request builder of the cloud user-auth API (qvweb). The bodies go through
// UpChannelManager to the in-process CloudService.
package com.taltalia.qvweb.userauth;

import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;
import com.taltalia.qvweb.userauth.bean.request.FriendsCancelDeviceShareReqContent;
import com.taltalia.qvweb.userauth.bean.request.FriendsCancelSharedDevicesContent;
import com.taltalia.qvweb.userauth.bean.request.FriendsDeviceAddShareReqContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAuthRequestHelper {

    private static QvRequestBody body(String cmd, Object... keyValues) {
        Map<String, Object> content = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            content.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new QvRequestBody(cmd, content);
    }

    public static QvRequestBody login(String account, String sha256Pwd) {
        return body("login", "account", account, "password", sha256Pwd);
    }

    public static QvRequestBody checkAccount(String account) {
        return body("account_check", "account", account);
    }

    /**
     * @param purpose "register" or "reset"
     */
    public static QvRequestBody sendVerifyCode(String account, String purpose) {
        return body("verify_code_send", "account", account, "purpose", purpose);
    }

    public static QvRequestBody register(String account, String sha256Pwd, String code) {
        return body("register", "account", account, "password", sha256Pwd, "code", code);
    }

    public static QvRequestBody resetPassword(String account, String sha256Pwd, String code) {
        return body("password_reset", "account", account, "password", sha256Pwd, "code", code);
    }

    public static QvRequestBody modifyPassword(String oldSha256Pwd, String newSha256Pwd) {
        return body("password_modify", "oldPassword", oldSha256Pwd, "newPassword", newSha256Pwd);
    }

    public static QvRequestBody modifyNickName(String nick) {
        return body("nick_modify", "nick", nick);
    }

    public static QvRequestBody getDeviceList() {
        return body("device_list");
    }

    public static QvRequestBody bindDevice(String uid, String name, String authCode) {
        return body("device_bind", "uid", uid, "name", name, "authCode", authCode);
    }

    public static QvRequestBody unbindDevice(String uid) {
        return body("device_unbind", "uid", uid);
    }

    public static QvRequestBody getDeviceBindState(String uid) {
        return body("device_bind_state", "uid", uid);
    }

    public static QvRequestBody setSubDeviceList(String uid, List<QvDeviceAttachmentInfo.SubDevice> subDevices) {
        return body("sub_device_set", "uid", uid, "subDevices", subDevices);
    }

    public static QvRequestBody getAttachmentInfo(List<String> uids) {
        return body("attachment_info", "uids", uids);
    }

    public static QvRequestBody getFriendsList() {
        return body("friends_list");
    }

    public static QvRequestBody friendMemoEdit(String peerId, String peerAccount, String memo) {
        return body("friend_memo_edit", "peerId", peerId, "peerAccount", peerAccount, "memo", memo);
    }

    public static QvRequestBody friendSearch(String account) {
        return body("friend_search", "account", account);
    }

    public static QvRequestBody friendDeviceShared(String umid, String hsDeviceInfo) {
        return body("friend_device_shared", "umid", umid, "hsDeviceInfo", hsDeviceInfo);
    }

    public static QvRequestBody friendDeviceAddShare(String umid, String hsDeviceInfo, int shareType,
                                                     List<FriendsDeviceAddShareReqContent.Item> friends) {
        return body("friend_device_add_share", "umid", umid, "hsDeviceInfo", hsDeviceInfo, "shareType", shareType,
                "friends", friends);
    }

    public static QvRequestBody friendsDeleteDevice(String umid, String hsDeviceInfo,
                                                    FriendsCancelDeviceShareReqContent.FriendsContent friends) {
        return body("friends_delete_device", "umid", umid, "hsDeviceInfo", hsDeviceInfo, "friends", friends);
    }

    public static QvRequestBody friendDeviceAuditShare(String umid, String hsDeviceInfo, String peerId, int auditStatus) {
        return body("friend_device_audit_share", "umid", umid, "hsDeviceInfo", hsDeviceInfo, "peerId", peerId,
                "auditStatus", auditStatus);
    }

    public static QvRequestBody FriendsCancelSharedDevices(String ownerId, String account,
                                                           FriendsCancelSharedDevicesContent.Devices devices) {
        return body("friends_cancel_shared_devices", "ownerId", ownerId, "account", account, "devices", devices);
    }

    public static QvRequestBody shareDeviceGetCode(String umid, String hsDeviceInfo) {
        return body("share_device_get_code", "umid", umid, "hsDeviceInfo", hsDeviceInfo);
    }

    public static QvRequestBody shareDeviceAcceptInvitation(String umid, String hsDeviceInfo, String ownerId,
                                                            String accessCode, String defence) {
        return body("share_device_accept_invitation", "umid", umid, "hsDeviceInfo", hsDeviceInfo, "ownerId", ownerId,
                "accessCode", accessCode, "defence", defence);
    }

    public static QvRequestBody noLoginShareInvitationCreate(String umid, String name, String count, String beginTime) {
        return body("nologin_share_create", "umid", umid, "name", name, "count", count, "beginTime", beginTime);
    }

    public static QvRequestBody noLoginShareInvitationAccept(String uid, String ownerId, String accessCode, String shareCode,
                                                             int newUserFlag, String sha256Pwd) {
        return body("nologin_share_accept", "uid", uid, "ownerId", ownerId, "accessCode", accessCode,
                "shareCode", shareCode, "newUserFlag", newUserFlag, "password", sha256Pwd);
    }

    /**
     * Makes a hidden account of the no-login mode with this password; sent without a session.
     */
    public static QvRequestBody noLoginRegister(String sha256Pwd) {
        return body("nologin_register", "password", sha256Pwd);
    }

    public static QvRequestBody noLoginShareInvitationUpdate(String groupId, String name, String count) {
        return body("nologin_share_update", "groupId", groupId, "name", name, "count", count);
    }

    public static QvRequestBody noLoginShareInvitationDelete(String groupId) {
        return body("nologin_share_delete", "groupId", groupId);
    }

    public static QvRequestBody noLoginShareInvitationList(String umid) {
        return body("nologin_share_list", "umid", umid);
    }

    public static QvRequestBody getAllDeviceShareTo() {
        return body("all_device_share_to");
    }

    public static QvRequestBody friendDeviceReplyShare(String umid, boolean accept) {
        return body("friend_device_reply_share", "umid", umid, "accept", accept);
    }

    /**
     * A page of alarm messages; an empty devId, event or date ("yyyy-MM-dd") matches all.
     */
    public static QvRequestBody getAlarmMessages(String devId, String event, String date, int page, int pageSize) {
        return body("alarm_msg_list", "devId", devId, "event", event, "date", date, "page", page, "pageSize", pageSize);
    }

    public static QvRequestBody getAlarmEvents(String devId) {
        return body("alarm_msg_events", "devId", devId);
    }

    public static QvRequestBody deleteAlarmMessages(List<String> ids) {
        return body("alarm_msg_delete", "ids", ids);
    }

    public static QvRequestBody deleteAllAlarmMessages(String devId, String event, String date) {
        return body("alarm_msg_delete_all", "devId", devId, "event", event, "date", date);
    }

    public static QvRequestBody readAlarmMessage(String id) {
        return body("alarm_msg_read", "id", id);
    }
}
