// Stand-in: the cloud server. This host has none, so one in-process service keeps accounts,
// sign-in sessions, bound devices, friends, device shares, share invitations, no-login share
// groups and their hidden accounts, and the devices' alarm messages in memory, answers the requests UpChannelManager brings
// (JSON in, JSON out) and refuses what the server refuses: unknown accounts, wrong passwords and
// codes, devices of others, requests without a session. Devices are the in-memory cameras (com.taltalia.core).
package com.taltalia.qvweb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.publico.utils.QvUtils;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.userauth.bean.response.AccountCheckResp;
import com.taltalia.qvweb.userauth.bean.response.AllDeviceShareToResp;
import com.taltalia.qvweb.userauth.bean.response.AttachmentInfoResp;
import com.taltalia.qvweb.userauth.bean.response.BindDeviceResp;
import com.taltalia.qvweb.userauth.bean.response.BindStateResp;
import com.taltalia.qvweb.userauth.bean.response.DeviceListResp;
import com.taltalia.qvweb.userauth.bean.response.FriendsDeviceSharedListResp;
import com.taltalia.qvweb.userauth.bean.response.FriendsListResp;
import com.taltalia.qvweb.userauth.bean.response.FriendsSearchResp;
import com.taltalia.qvweb.userauth.bean.response.LoginResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareAcceptResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareCreateResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareListResp;
import com.taltalia.qvweb.userauth.bean.response.ShareDeviceGetInvitationCodeResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Codes: -10005 no session, -10004 bad request, 100000003 wrong password, 100100002 unknown
 * account, 100101119 not allowed (another account's device), 100152002 device bound by another
 * account, 100152003 wrong device auth code, 100152004 unknown device, 100152005 device never
 * online, 100151007 invitation wrong or expired, 100152007 invitation used up, 100101101 email
 * already registered, 100101102 phone number already registered, 100101112 wrong verification
 * code.
 */
public class CloudService {
    public static final String INVITE_PAGE = "https://share.qvfun.invalid/invite";
    public static final String NO_LOGIN_INVITE_PAGE = "https://share.qvfun.invalid/invite_nologin";
    private static final int INVITE_MINUTES = 30;
    private static final int NO_LOGIN_SHARE_MINUTES = 1440;

    private static final CloudService INSTANCE = new CloudService();
    private final Gson gson = new Gson();
    private final Random random = new Random();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Binding> bindings = new HashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final Map<String, Invite> invites = new HashMap<>();
    private final Map<String, NoLoginGroup> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, Boolean>> subDeviceVisibility = new HashMap<>();
    // account -> the verification code last sent to it
    private final Map<String, String> verifyCodes = new HashMap<>();
    private int nextId = 1000;
    private final List<AlarmMessage> alarmMessages = new ArrayList<>();
    private int outage;

    private static class Account {
        String id;
        String account;
        String passwordHash;
        String nick;
        final Set<String> friends = new LinkedHashSet<>();
        final Map<String, String> memos = new HashMap<>();
    }

    private static class Binding {
        String ownerId;
        String name;
        String authCode;
    }

    private static class Share {
        String umid;
        String ownerId;
        String friendId;
        String powers;
        String weekdays;
        String periods;
        int state;
        /** Asked for by the friend through an invitation link: the owner answers it, not the friend. */
        boolean requested;
    }

    private static class Invite {
        String umid;
        String ownerId;
        String code;
        long expireAt;
        boolean used;
    }

    private static class NoLoginGroup {
        String id;
        String umid;
        String ownerId;
        String name;
        String code;
        int limits;
        int count;
        long expireAt;
    }

    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    public static CloudService getInstance() {
        return INSTANCE;
    }

    // ---------- set-up for tests (the app never calls these) ----------

    /**
     * Forgets every account, session, binding, share and invitation.
     */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        bindings.clear();
        shares.clear();
        invites.clear();
        groups.clear();
        subDeviceVisibility.clear();
        alarmMessages.clear();
        verifyCodes.clear();
        outage = 0;
    }

    /**
     * Registers an account as the sign-up screens would; returns its id.
     */
    public synchronized String registerAccount(String account, String password, String nick) {
        return addAccount(account, QvEncrypt.sha256(password), nick);
    }

    /**
     * The verification code last sent to the account (by mail or text message), or null.
     */
    public synchronized String getVerifyCode(String account) {
        return verifyCodes.get(account);
    }

    public synchronized void makeFriends(String accountId, String otherId) {
        accounts.get(accountId).friends.add(otherId);
        accounts.get(otherId).friends.add(accountId);
    }

    /**
     * While set, every request fails with this code as an unreachable server would (0 clears it).
     */
    public synchronized void setOutage(int code) {
        outage = code;
    }

    public synchronized String getBoundOwner(String umid) {
        Binding binding = bindings.get(umid);
        return binding != null ? binding.ownerId : null;
    }

    /**
     * A bound camera's password was changed by accountId: when that is the owner, the owner's
     * device list gives the new code from now on.
     */
    public synchronized void devicePasswordChanged(String umid, String accountId, String password) {
        Binding binding = bindings.get(umid);
        if (binding != null && binding.ownerId.equals(accountId)) {
            binding.authCode = password;
        }
    }

    // ---------- requests ----------

    public synchronized Response handle(String requestJson, String token, boolean needAuth) {
        if (outage != 0) {
            return new Response(outage, null);
        }
        JsonObject request = JsonParser.parseString(requestJson).getAsJsonObject();
        String cmd = request.get("cmd").getAsString();
        JsonObject c = request.has("content") && request.get("content").isJsonObject()
                ? request.getAsJsonObject("content") : new JsonObject();
        Account me = token != null && sessions.containsKey(token) ? accounts.get(sessions.get(token)) : null;
        if (needAuth && me == null) {
            return new Response(-10005, null);
        }
        switch (cmd) {
            case "login":
                return login(str(c, "account"), str(c, "password"));
            case "nologin_share_accept":
                return acceptNoLoginShare(me, c);
            case "nologin_register": {
                if (str(c, "password") == null) {
                    return new Response(-10004, null);
                }
                LoginResp resp = new LoginResp();
                resp.content = new LoginResp.Content();
                resp.content.account = addHiddenAccount(str(c, "password")).account;
                return ok(resp);
            }
            case "account_check": {
                AccountCheckResp resp = new AccountCheckResp();
                resp.content = new AccountCheckResp.Content();
                resp.content.exist = byAccount(str(c, "account")) != null;
                return ok(resp);
            }
            case "verify_code_send":
                return sendVerifyCode(str(c, "account"), "reset".equals(str(c, "purpose")));
            case "register":
                return register(str(c, "account"), str(c, "password"), str(c, "code"));
            case "password_reset":
                return resetPassword(str(c, "account"), str(c, "password"), str(c, "code"));
            default:
                if (me == null) {
                    return new Response(-10005, null);
                }
                return handleSignedIn(me, cmd, c);
        }
    }

    private Response handleSignedIn(Account me, String cmd, JsonObject c) {
        switch (cmd) {
            case "device_list":
                return deviceList(me);
            case "password_modify":
                if (!me.passwordHash.equals(str(c, "oldPassword"))) {
                    return new Response(100000003, null);
                }
                me.passwordHash = str(c, "newPassword");
                return ok(null);
            case "nick_modify":
                me.nick = str(c, "nick");
                return ok(null);
            case "device_bind":
                return bind(me, str(c, "uid"), str(c, "name"), str(c, "authCode"));
            case "device_unbind":
                return unbind(me, str(c, "uid"));
            case "device_bind_state": {
                BindStateResp resp = new BindStateResp();
                resp.content = new BindStateResp.Content();
                Binding binding = bindings.get(str(c, "uid"));
                resp.content.count = binding != null && binding.ownerId.equals(me.id) ? 1 : 0;
                return ok(resp);
            }
            case "sub_device_set":
                return setSubDevices(me, str(c, "uid"), c.getAsJsonArray("subDevices"));
            case "attachment_info":
                return attachmentInfo(me, c.getAsJsonArray("uids"));
            case "friends_list":
                return friendsList(me);
            case "friend_memo_edit": {
                String peerId = str(c, "peerId");
                if (!me.friends.contains(peerId)) {
                    return new Response(100100002, null);
                }
                me.memos.put(peerId, str(c, "memo"));
                return ok(null);
            }
            case "friend_search":
                return search(me, str(c, "account"));
            case "friend_device_shared":
                return deviceShared(me, str(c, "umid"));
            case "friend_device_add_share":
                return addShares(me, str(c, "umid"), c.get("shareType").getAsInt(), c.getAsJsonArray("friends"));
            case "friends_delete_device":
                return deleteShares(me, str(c, "umid"), c.getAsJsonObject("friends"));
            case "friend_device_audit_share":
                return audit(me, str(c, "umid"), str(c, "peerId"), c.get("auditStatus").getAsInt());
            case "friends_cancel_shared_devices":
                return giveBack(me, str(c, "ownerId"), c.getAsJsonObject("devices"));
            case "share_device_get_code":
                return inviteCode(me, str(c, "umid"));
            case "share_device_accept_invitation":
                return acceptInvitation(me, str(c, "umid"), str(c, "ownerId"), str(c, "accessCode"));
            case "nologin_share_create":
                return createGroup(me, str(c, "umid"), str(c, "name"), str(c, "count"));
            case "nologin_share_update": {
                NoLoginGroup group = groups.get(str(c, "groupId"));
                if (group == null || !group.ownerId.equals(me.id)) {
                    return new Response(100151007, null);
                }
                group.name = str(c, "name");
                group.limits = parseInt(str(c, "count"), group.limits);
                return ok(null);
            }
            case "nologin_share_delete": {
                NoLoginGroup group = groups.get(str(c, "groupId"));
                if (group == null || !group.ownerId.equals(me.id)) {
                    return new Response(100151007, null);
                }
                groups.remove(group.id);
                return ok(null);
            }
            case "nologin_share_list":
                return listGroups(me, str(c, "umid"));
            case "all_device_share_to":
                return allShares(me);
            case "friend_device_reply_share":
                return replyShare(me, str(c, "umid"), c.get("accept").getAsBoolean());
            case "alarm_msg_list":
                return alarmMessages(me, c);
            case "alarm_msg_events":
                return alarmEvents(me, str(c, "devId"));
            case "alarm_msg_delete":
                return deleteAlarmMessages(me, c.getAsJsonArray("ids"), null);
            case "alarm_msg_delete_all":
                return deleteAlarmMessages(me, null, c);
            case "alarm_msg_read":
                return readAlarmMessage(me, str(c, "id"));
            default:
                return new Response(-10004, null);
        }
    }

    private Response ok(Object resp) {
        return new Response(0, resp != null ? gson.toJson(resp) : "{}");
    }

    private static String str(JsonObject c, String name) {
        JsonElement e = c.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    private Account byAccount(String account) {
        for (Account a : accounts.values()) {
            if (a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    private String addAccount(String account, String passwordHash, String nick) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.account = account;
        a.passwordHash = passwordHash;
        a.nick = nick;
        accounts.put(a.id, a);
        return a.id;
    }

    /**
     * A hidden account of the no-login mode; the cloud names it.
     */
    private Account addHiddenAccount(String passwordHash) {
        String name = "nl" + nextId;
        return accounts.get(addAccount(name, passwordHash, name));
    }

    private static int takenCode(String account) {
        return account.contains("@") ? 100101101 : 100101102;
    }

    /**
     * A sign-up code goes only to a free account, a reset code only to a registered one.
     */
    private Response sendVerifyCode(String account, boolean reset) {
        if (account == null || account.isEmpty()) {
            return new Response(-10004, null);
        }
        boolean exists = byAccount(account) != null;
        if (reset && !exists) {
            return new Response(100100002, null);
        }
        if (!reset && exists) {
            return new Response(takenCode(account), null);
        }
        verifyCodes.put(account, newCode());
        return ok(null);
    }

    /**
     * A right code is used up.
     */
    private boolean useVerifyCode(String account, String code) {
        if (code == null || !code.equals(verifyCodes.get(account))) {
            return false;
        }
        verifyCodes.remove(account);
        return true;
    }

    private Response register(String account, String passwordHash, String code) {
        if (byAccount(account) != null) {
            return new Response(takenCode(account), null);
        }
        if (passwordHash == null || !useVerifyCode(account, code)) {
            return new Response(passwordHash == null ? -10004 : 100101112, null);
        }
        addAccount(account, passwordHash, account);
        return ok(null);
    }

    private Response resetPassword(String account, String passwordHash, String code) {
        Account a = byAccount(account);
        if (a == null) {
            return new Response(100100002, null);
        }
        if (passwordHash == null || !useVerifyCode(account, code)) {
            return new Response(passwordHash == null ? -10004 : 100101112, null);
        }
        a.passwordHash = passwordHash;
        return ok(null);
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /**
     * Null when me owns umid, otherwise the refusal.
     */
    private Response checkOwner(Account me, String umid) {
        Binding binding = bindings.get(umid);
        if (binding == null) {
            return new Response(100152004, null);
        }
        return binding.ownerId.equals(me.id) ? null : new Response(100101119, null);
    }

    private Response login(String account, String passwordHash) {
        Account a = byAccount(account);
        if (a == null) {
            return new Response(100100002, null);
        }
        if (!a.passwordHash.equals(passwordHash)) {
            return new Response(100000003, null);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, a.id);
        LoginResp resp = new LoginResp();
        resp.content = new LoginResp.Content();
        resp.content.token = token;
        resp.content.accountId = a.id;
        resp.content.account = a.account;
        resp.content.nick = a.nick;
        return ok(resp);
    }

    private DeviceListResp.DeviceItem deviceItem(InMemoryCamera camera, String name) {
        DeviceListResp.DeviceItem item = new DeviceListResp.DeviceItem();
        item.umid = camera.umid;
        item.name = name;
        item.ability = camera.ability;
        item.model = camera.model;
        item.type = camera.model;
        item.channelNum = camera.channelNum;
        item.hsDevice = camera.hsDevice;
        item.isDefaultOutAuthcode = 1;
        item.defaultOutAuthcode = camera.defaultPassword;
        return item;
    }

    private Response deviceList(Account me) {
        DeviceListResp resp = new DeviceListResp();
        resp.content = new DeviceListResp.Content();
        resp.content.devices = new ArrayList<>();
        for (Map.Entry<String, Binding> entry : bindings.entrySet()) {
            InMemoryCamera camera = InMemoryCamera.get(entry.getKey());
            if (camera != null && entry.getValue().ownerId.equals(me.id)) {
                DeviceListResp.DeviceItem item = deviceItem(camera, entry.getValue().name);
                item.authCode = entry.getValue().authCode;
                item.password = QvEncrypt.EncodeDevicePassword(entry.getValue().authCode);
                resp.content.devices.add(item);
            }
        }
        for (Share share : shares) {
            InMemoryCamera camera = InMemoryCamera.get(share.umid);
            Binding binding = bindings.get(share.umid);
            if (camera != null && binding != null && share.friendId.equals(me.id) && !(share.requested && share.state == 0)) {
                DeviceListResp.DeviceItem item = deviceItem(camera, binding.name);
                item.fromShare = 1;
                item.shareState = share.state;
                item.powers = share.powers;
                Account owner = accounts.get(share.ownerId);
                item.ownerName = me.memos.containsKey(owner.id) ? me.memos.get(owner.id) : owner.nick;
                resp.content.devices.add(item);
            }
        }
        return ok(resp);
    }

    private Response bind(Account me, String uid, String name, String authCode) {
        InMemoryCamera camera = InMemoryCamera.get(uid);
        if (camera == null) {
            return new Response(100152004, null);
        }
        if (!camera.online && camera.lanIp == null) {
            return new Response(100152005, null);
        }
        if (!camera.password.equals(authCode)) {
            return new Response(100152003, null);
        }
        Binding binding = bindings.get(uid);
        if (binding != null && !binding.ownerId.equals(me.id)) {
            return new Response(100152002, null);
        }
        binding = new Binding();
        binding.ownerId = me.id;
        binding.name = name;
        binding.authCode = authCode;
        bindings.put(uid, binding);
        BindDeviceResp resp = new BindDeviceResp();
        resp.content = deviceItem(camera, name);
        resp.content.authCode = authCode;
        resp.content.password = QvEncrypt.EncodeDevicePassword(authCode);
        return ok(resp);
    }

    private Response unbind(Account me, String uid) {
        Response refused = checkOwner(me, uid);
        if (refused != null) {
            return refused;
        }
        bindings.remove(uid);
        shares.removeIf(share -> share.umid.equals(uid));
        groups.values().removeIf(group -> group.umid.equals(uid));
        return ok(null);
    }

    private boolean canSee(Account me, String umid) {
        Binding binding = bindings.get(umid);
        if (binding != null && binding.ownerId.equals(me.id)) {
            return true;
        }
        for (Share share : shares) {
            if (share.umid.equals(umid) && share.friendId.equals(me.id)) {
                return true;
            }
        }
        return false;
    }

    private Response setSubDevices(Account me, String uid, JsonArray subDevices) {
        Response refused = checkOwner(me, uid);
        if (refused != null) {
            return refused;
        }
        Map<String, Boolean> visibility = subDeviceVisibility.computeIfAbsent(uid, key -> new HashMap<>());
        for (JsonElement e : subDevices) {
            QvDeviceAttachmentInfo.SubDevice sub = gson.fromJson(e, QvDeviceAttachmentInfo.SubDevice.class);
            visibility.put(sub.code, sub.visibility);
        }
        return ok(null);
    }

    private Response attachmentInfo(Account me, JsonArray uids) {
        AttachmentInfoResp resp = new AttachmentInfoResp();
        resp.content = new AttachmentInfoResp.Content();
        resp.content.list = new ArrayList<>();
        for (JsonElement e : uids) {
            InMemoryCamera camera = InMemoryCamera.get(e.getAsString());
            if (camera == null || !canSee(me, camera.umid)) {
                continue;
            }
            QvDeviceAttachmentInfo info = new QvDeviceAttachmentInfo();
            info.uid = camera.umid;
            Map<String, Boolean> visibility = subDeviceVisibility.get(camera.umid);
            synchronized (camera) {
                for (QvDeviceAttachmentInfo.SubDevice sub : camera.subDevices) {
                    QvDeviceAttachmentInfo.SubDevice copy = gson.fromJson(gson.toJson(sub), QvDeviceAttachmentInfo.SubDevice.class);
                    if (visibility != null && visibility.containsKey(sub.code)) {
                        copy.visibility = visibility.get(sub.code);
                    }
                    info.subDeviceList.add(copy);
                }
            }
            resp.content.list.add(info);
        }
        return ok(resp);
    }

    private Response friendsList(Account me) {
        FriendsListResp resp = new FriendsListResp();
        resp.content = new FriendsListResp.Content();
        resp.content.friends = new FriendsListResp.Friends();
        resp.content.friends.friendsList = new ArrayList<>();
        for (String friendId : me.friends) {
            Account friend = accounts.get(friendId);
            FriendsListResp.Item item = new FriendsListResp.Item();
            item.accountId = friend.id;
            item.account = friend.account;
            item.nick = friend.nick;
            item.memoName = me.memos.get(friend.id);
            item.status = sessions.containsValue(friend.id) ? 1 : 0;
            resp.content.friends.friendsList.add(item);
        }
        // Unread applies: people waiting for me to let them see one of my devices.
        for (Share share : shares) {
            if (share.ownerId.equals(me.id) && share.state == 0) {
                resp.content.friends.unreadApply++;
            }
        }
        return ok(resp);
    }

    private Response search(Account me, String account) {
        FriendsSearchResp resp = new FriendsSearchResp();
        Account found = byAccount(account);
        if (found != null) {
            resp.content = new FriendsSearchResp.Content();
            resp.content.accountId = found.id;
            resp.content.account = found.account;
            resp.content.nick = found.nick;
            resp.content.memoName = me.memos.get(found.id);
        }
        return ok(resp);
    }

    private Response deviceShared(Account me, String umid) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        FriendsDeviceSharedListResp resp = new FriendsDeviceSharedListResp();
        resp.content = new FriendsDeviceSharedListResp.Content();
        resp.content.friends = new FriendsDeviceSharedListResp.Friends();
        resp.content.friends.friendsList = new ArrayList<>();
        for (Share share : shares) {
            if (share.umid.equals(umid)) {
                FriendsDeviceSharedListResp.Item item = new FriendsDeviceSharedListResp.Item();
                item.accountId = share.friendId;
                item.account = accounts.get(share.friendId).account;
                item.memoName = me.memos.get(share.friendId);
                item.powers = share.powers;
                item.weekdays = share.weekdays;
                item.periods = share.periods;
                item.shareState = share.state;
                resp.content.friends.friendsList.add(item);
            }
        }
        return ok(resp);
    }

    private Share findShare(String umid, String friendId) {
        for (Share share : shares) {
            if (share.umid.equals(umid) && share.friendId.equals(friendId)) {
                return share;
            }
        }
        return null;
    }

    /**
     * Shares umid with each friend; share type 1 (direct) is in force at once, any other waits for
     * the friend. Sharing makes the two accounts friends.
     */
    private Response addShares(Account me, String umid, int shareType, JsonArray friends) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        List<Share> added = new ArrayList<>();
        for (JsonElement e : friends) {
            JsonObject f = e.getAsJsonObject();
            Account friend = accounts.get(str(f, "id"));
            if (friend == null || !friend.account.equals(str(f, "account"))) {
                return new Response(100100002, null);
            }
            if (friend.id.equals(me.id)) {
                return new Response(-10004, null);
            }
            Share share = findShare(umid, friend.id);
            if (share == null) {
                share = new Share();
                share.umid = umid;
                share.ownerId = me.id;
                share.friendId = friend.id;
                added.add(share);
            }
            share.powers = str(f, "powers");
            share.weekdays = str(f, "weekdays");
            share.periods = str(f, "periods");
            share.state = shareType == 1 ? 1 : 0;
            share.requested = false;
        }
        shares.addAll(added);
        for (Share share : added) {
            makeFriends(me.id, share.friendId);
        }
        return ok(null);
    }

    private Response deleteShares(Account me, String umid, JsonObject friends) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        JsonArray items = friends.getAsJsonArray("items");
        if (items == null || items.size() != friends.get("count").getAsInt()) {
            return new Response(-10004, null);
        }
        for (JsonElement e : items) {
            Share share = findShare(umid, str(e.getAsJsonObject(), "id"));
            if (share == null) {
                return new Response(100100002, null);
            }
            shares.remove(share);
        }
        return ok(null);
    }

    private Response audit(Account me, String umid, String peerId, int auditStatus) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        Share share = findShare(umid, peerId);
        if (share == null || share.state != 0) {
            return new Response(100100002, null);
        }
        // 1 lets the peer in; anything else turns the request down.
        if (auditStatus == 1) {
            share.state = 1;
        } else {
            shares.remove(share);
        }
        return ok(null);
    }

    private Response giveBack(Account me, String ownerId, JsonObject devices) {
        JsonArray items = devices.getAsJsonArray("item");
        if (items == null || items.size() != devices.get("count").getAsInt()) {
            return new Response(-10004, null);
        }
        for (JsonElement e : items) {
            Share share = findShare(e.getAsString(), me.id);
            if (share == null || !share.ownerId.equals(ownerId)) {
                return new Response(100152004, null);
            }
            shares.remove(share);
        }
        return ok(null);
    }

    private Response inviteCode(Account me, String umid) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        Invite invite = new Invite();
        invite.umid = umid;
        invite.ownerId = me.id;
        invite.code = newCode();
        invite.expireAt = System.currentTimeMillis() + INVITE_MINUTES * 60000L;
        invites.put(umid + "/" + me.id, invite);
        ShareDeviceGetInvitationCodeResp resp = new ShareDeviceGetInvitationCodeResp();
        resp.content = new ShareDeviceGetInvitationCodeResp.Content();
        resp.content.invitePage = INVITE_PAGE;
        resp.content.inviteCode = invite.code;
        resp.content.ownerId = me.id;
        resp.content.expireMinutes = INVITE_MINUTES;
        return ok(resp);
    }

    /**
     * A right code makes me a friend waiting for the owner's audit; a code works once.
     */
    private Response acceptInvitation(Account me, String umid, String ownerId, String accessCode) {
        Invite invite = invites.get(umid + "/" + ownerId);
        if (invite == null || !invite.code.equals(accessCode) || System.currentTimeMillis() > invite.expireAt) {
            return new Response(100151007, null);
        }
        if (invite.used) {
            return new Response(100152007, null);
        }
        if (ownerId.equals(me.id)) {
            return new Response(-10004, null);
        }
        invite.used = true;
        if (findShare(umid, me.id) == null) {
            Share share = new Share();
            share.umid = umid;
            share.ownerId = ownerId;
            share.friendId = me.id;
            share.state = 0;
            share.requested = true;
            shares.add(share);
        }
        makeFriends(me.id, ownerId);
        return ok(null);
    }

    private Response createGroup(Account me, String umid, String name, String count) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        int limits = parseInt(count, -1);
        if (limits < 1) {
            return new Response(-10004, null);
        }
        NoLoginGroup group = new NoLoginGroup();
        group.id = String.valueOf(nextId++);
        group.umid = umid;
        group.ownerId = me.id;
        group.name = name;
        group.code = newCode();
        group.limits = limits;
        group.expireAt = System.currentTimeMillis() + NO_LOGIN_SHARE_MINUTES * 60000L;
        groups.put(group.id, group);
        NoLoginShareCreateResp resp = new NoLoginShareCreateResp();
        resp.content = new NoLoginShareCreateResp.Content();
        resp.content.uid = umid;
        resp.content.groupId = group.id;
        resp.content.code = group.code;
        resp.content.invitePage = NO_LOGIN_INVITE_PAGE;
        resp.content.expireMinutes = String.valueOf(NO_LOGIN_SHARE_MINUTES);
        return ok(resp);
    }

    /**
     * Accepts a no-login share: with newUserFlag 1 a hidden account is made (its password is the
     * given hash); otherwise the signed-in hidden account takes the device.
     */
    private Response acceptNoLoginShare(Account me, JsonObject c) {
        String uid = str(c, "uid");
        NoLoginGroup group = null;
        for (NoLoginGroup g : groups.values()) {
            if (g.umid.equals(uid) && g.ownerId.equals(str(c, "ownerId")) && g.code.equals(str(c, "shareCode"))) {
                group = g;
            }
        }
        InMemoryCamera camera = InMemoryCamera.get(uid);
        if (group == null || camera == null || System.currentTimeMillis() > group.expireAt) {
            return new Response(100151007, null);
        }
        if (group.count >= group.limits) {
            return new Response(100152007, null);
        }
        Account user = me;
        if (c.get("newUserFlag").getAsInt() == 1) {
            String password = str(c, "password");
            if (password == null) {
                return new Response(-10004, null);
            }
            user = addHiddenAccount(password);
        } else if (user == null) {
            return new Response(-10005, null);
        }
        if (findShare(uid, user.id) == null) {
            Share share = new Share();
            share.umid = uid;
            share.ownerId = group.ownerId;
            share.friendId = user.id;
            share.state = 1;
            shares.add(share);
            group.count++;
        }
        NoLoginShareAcceptResp resp = new NoLoginShareAcceptResp();
        resp.content = new NoLoginShareAcceptResp.Content();
        resp.content.account = user.account;
        resp.content.dynamicPassword = UUID.randomUUID().toString();
        resp.content.passwordExpired = QvUtils.getUtcDateToString(group.expireAt);
        resp.content.dataEncodeKey = Long.toHexString(random.nextLong());
        resp.content.transparentBaseData = camera.ability;
        resp.content.model = camera.model;
        resp.content.type = camera.model;
        resp.content.channelNum = String.valueOf(camera.channelNum);
        return ok(resp);
    }

    private Response listGroups(Account me, String umid) {
        Response refused = checkOwner(me, umid);
        if (refused != null) {
            return refused;
        }
        NoLoginShareListResp resp = new NoLoginShareListResp();
        resp.content = new NoLoginShareListResp.Content();
        resp.content.invitePage = NO_LOGIN_INVITE_PAGE;
        resp.content.shareGroupList = new ArrayList<>();
        for (NoLoginGroup group : groups.values()) {
            if (group.umid.equals(umid)) {
                NoLoginShareListResp.ShareGroup item = new NoLoginShareListResp.ShareGroup();
                item.id = group.id;
                item.groupName = group.name;
                item.shareCode = group.code;
                item.powers = "preview";
                item.expireTime = QvUtils.getUtcDateToString(group.expireAt);
                item.count = group.count;
                item.limits = group.limits;
                resp.content.shareGroupList.add(item);
            }
        }
        resp.content.count = resp.content.shareGroupList.size();
        return ok(resp);
    }

    private Response allShares(Account me) {
        AllDeviceShareToResp resp = new AllDeviceShareToResp();
        resp.content = new AllDeviceShareToResp.Content();
        resp.content.devices = new ArrayList<>();
        Map<String, AllDeviceShareToResp.Device> byDevice = new LinkedHashMap<>();
        for (Share share : shares) {
            if (!share.ownerId.equals(me.id)) {
                continue;
            }
            AllDeviceShareToResp.Device device = byDevice.get(share.umid);
            if (device == null) {
                device = new AllDeviceShareToResp.Device();
                device.deviceId = share.umid;
                device.friends = new ArrayList<>();
                byDevice.put(share.umid, device);
                resp.content.devices.add(device);
            }
            AllDeviceShareToResp.Friend friend = new AllDeviceShareToResp.Friend();
            friend.accountId = share.friendId;
            friend.account = accounts.get(share.friendId).account;
            friend.memoName = me.memos.get(share.friendId);
            friend.powers = share.powers;
            friend.weekdays = share.weekdays;
            friend.periods = share.periods;
            friend.shareState = share.state;
            device.friends.add(friend);
        }
        return ok(resp);
    }

    /**
     * The friend's answer to a device shared with them: accepting puts the share in force,
     * refusing drops it.
     */
    private Response replyShare(Account me, String umid, boolean accept) {
        Share share = findShare(umid, me.id);
        if (share == null || share.state != 0 || share.requested) {
            return new Response(100152004, null);
        }
        if (accept) {
            share.state = 1;
        } else {
            shares.remove(share);
        }
        return ok(null);
    }

    // ---------- alarm messages: kept per device, each account reads those of the devices it sees ----------

    private static class AlarmMessage {
        String id;
        String umid;
        int event;
        int state;
        int channel;
        String sourceName;
        String alarmInfo;
        long time;
        final Set<String> readBy = new LinkedHashSet<>();
    }

    /**
     * A device raised an alarm (the push stand-in or a test says so); returns the message's id.
     */
    public synchronized String addAlarmMessage(String umid, int event, int state, int channel, String sourceName,
                                               String alarmInfo, long time) {
        AlarmMessage message = new AlarmMessage();
        message.id = String.valueOf(nextId++);
        message.umid = umid;
        message.event = event;
        message.state = state;
        message.channel = channel;
        message.sourceName = sourceName;
        message.alarmInfo = alarmInfo;
        message.time = time;
        alarmMessages.add(message);
        return message.id;
    }

    public synchronized int countAlarmMessages(String umid) {
        int count = 0;
        for (AlarmMessage message : alarmMessages) {
            count += message.umid.equals(umid) ? 1 : 0;
        }
        return count;
    }

    /**
     * The visible messages matching devId, event and date ("yyyy-MM-dd"); empty values match all.
     */
    private List<AlarmMessage> matching(Account me, JsonObject c) {
        String devId = str(c, "devId");
        String event = str(c, "event");
        String date = str(c, "date");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        List<AlarmMessage> list = new ArrayList<>();
        for (AlarmMessage message : alarmMessages) {
            if (canSee(me, message.umid)
                    && (devId == null || devId.isEmpty() || devId.equals(message.umid))
                    && (event == null || event.isEmpty() || event.equals(String.valueOf(message.event)))
                    && (date == null || date.isEmpty() || date.equals(day.format(new Date(message.time))))) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * One page, newest first.
     */
    private Response alarmMessages(Account me, JsonObject c) {
        List<AlarmMessage> list = matching(me, c);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        int pageSize = c.get("pageSize").getAsInt();
        int from = Math.min(list.size(), c.get("page").getAsInt() * pageSize);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        JsonArray items = new JsonArray();
        for (AlarmMessage message : list.subList(from, Math.min(list.size(), from + pageSize))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", message.id);
            item.addProperty("devId", message.umid);
            item.addProperty("event", message.event);
            item.addProperty("alarmState", message.state);
            item.addProperty("sensorChannel", message.channel);
            item.addProperty("chName", channelName(message.umid));
            item.addProperty("sourceName", message.sourceName);
            item.addProperty("alarmInfo", message.alarmInfo);
            item.addProperty("time", format.format(new Date(message.time)));
            item.addProperty("msgState", message.readBy.contains(me.id) ? 1 : 0);
            items.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("list", items);
        JsonObject resp = new JsonObject();
        resp.add("content", content);
        return new Response(0, resp.toString());
    }

    /**
     * A message names its channel by the device's name.
     */
    private String channelName(String umid) {
        Binding binding = bindings.get(umid);
        return binding != null ? binding.name : umid;
    }

    /**
     * The event types devId (or every visible device) has messages of.
     */
    private Response alarmEvents(Account me, String devId) {
        JsonObject c = new JsonObject();
        c.addProperty("devId", devId);
        Set<Integer> events = new TreeSet<>();
        for (AlarmMessage message : matching(me, c)) {
            events.add(message.event);
        }
        JsonObject content = new JsonObject();
        content.add("events", gson.toJsonTree(events));
        JsonObject resp = new JsonObject();
        resp.add("content", content);
        return new Response(0, resp.toString());
    }

    /**
     * Deletes the visible messages named by ids, or all that match the filter c.
     */
    private Response deleteAlarmMessages(Account me, JsonArray ids, JsonObject c) {
        List<AlarmMessage> gone = new ArrayList<>();
        if (ids != null) {
            for (JsonElement id : ids) {
                for (AlarmMessage message : alarmMessages) {
                    if (message.id.equals(id.getAsString()) && canSee(me, message.umid)) {
                        gone.add(message);
                    }
                }
            }
            if (gone.size() != ids.size()) {
                return new Response(100152004, null);
            }
        } else {
            gone = matching(me, c);
        }
        alarmMessages.removeAll(gone);
        return ok(null);
    }

    private Response readAlarmMessage(Account me, String id) {
        for (AlarmMessage message : alarmMessages) {
            if (message.id.equals(id) && canSee(me, message.umid)) {
                message.readBy.add(me.id);
                return ok(null);
            }
        }
        return new Response(100152004, null);
    }
}
