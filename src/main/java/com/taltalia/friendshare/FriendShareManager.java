/*
 * Implements the friend and device-sharing service as a lazily created singleton that turns most
 * calls into a request body built by UserAuthRequestHelper and passes it to one shared
 * RequestDispatcher. Calls that return only a status hand the caller's SimpleLoadListener straight
 * to the dispatcher. Calls that return data also pass a response class and an inner listener,
 * which maps the response content into SDK entities and then calls the caller's listener with a
 * QvResult. The manager keeps no per-call state of its own. The only persisted state is touched
 * when a no-login share is accepted: a generated account name and password go into SpUtil, and the
 * user is synced before the device is returned.
 */
package com.taltalia.friendshare;

import android.text.TextUtils;

import com.taltalia.devicectrl.AppConfig;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.devicectrl.api.FriendShareService;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceShareInfo;
import com.taltalia.publico.entity.QvFriendsInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.entity.QvShareInviteInfo;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.publico.utils.QvUtils;
import com.taltalia.qvweb.publico.common.UpChannelManager;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;
import com.taltalia.qvweb.userauth.bean.request.FriendsCancelDeviceShareReqContent;
import com.taltalia.qvweb.userauth.bean.request.FriendsCancelSharedDevicesContent;
import com.taltalia.qvweb.userauth.bean.request.FriendsDeviceAddShareReqContent;
import com.taltalia.qvweb.userauth.bean.response.AllDeviceShareToResp;
import com.taltalia.qvweb.userauth.bean.response.FriendsDeviceSharedListResp;
import com.taltalia.qvweb.userauth.bean.response.FriendsListResp;
import com.taltalia.qvweb.userauth.bean.response.FriendsSearchResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareAcceptResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareCreateResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareListResp;
import com.taltalia.qvweb.userauth.bean.response.ShareDeviceGetInvitationCodeResp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FriendShareManager implements FriendShareService {

    /**
     * Every method here sends through this one dispatcher, which is fetched once when the
     * singleton is built.
     */
    private RequestDispatcher executor = RequestDispatcher.getInstance();

    /**
     * Private so that the holder below is the only place an instance is created.
     */
    private FriendShareManager(){

    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final FriendShareManager INSTANCE = new FriendShareManager();
    }

    public static FriendShareManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void getFriends(final LoadListener<QvFriendsInfo> listener) {
        // The caller's listener goes to the dispatcher alongside the mapping listener. Only the
        // mapping listener turns the reply into QvFriendsInfo.
        executor.send(UserAuthRequestHelper.getFriendsList(), FriendsListResp.class, listener,
                new LoadListener<FriendsListResp>() {
            @Override
            public void onResult(QvResult<FriendsListResp> resp) {
                List<QvUser> friendList = new ArrayList<>();
                List<FriendsListResp.Item> itemList = resp.getResult().getContent().getFriends().getFriendsList();
                // Each friend item becomes a QvUser holding id, nick, memo name, status and
                // account. Avatar is not copied on this path, unlike in searchFriend.
                for (FriendsListResp.Item item : itemList) {
                    QvUser friend = new QvUser();
                    friend.setId(item.getAccountId());
                    friend.setNick(item.getNick());
                    friend.setMemoName(item.getMemoName());
                    friend.setStatus(item.getStatus());
                    friend.setAccount(item.getAccount());
                    friendList.add(friend);
                }
                // The unread apply count comes from the same friends block as the list, so both
                // reach the caller in one QvFriendsInfo.
                QvFriendsInfo friendsInfo = new QvFriendsInfo(resp.getResult().getContent().getFriends().getUnreadApply(), friendList);
                listener.onResult(new QvResult<>(friendsInfo));
            }
        });
    }

    @Override
    public void emptyShareOp(String uid, String name, List<QvDevice> deviceList, SimpleLoadListener listener) {
        // nothing todo
        listener.onResult(0);
    }

    @Override
    public void editFriendMemo(String peerId, String peerAccount, String memo, SimpleLoadListener listener) {
        // Status-only request, so the listener receives just the dispatcher's int result code.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.friendMemoEdit(peerId, peerAccount, memo);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void searchFriend(String searchItem, final LoadListener<QvUser> listener) {
        QvRequestBody qvRequestBody = UserAuthRequestHelper.friendSearch(searchItem);
        executor.send(qvRequestBody, FriendsSearchResp.class, listener,
                new LoadListener<FriendsSearchResp>() {
                    @Override
                    public void onResult(QvResult<FriendsSearchResp> result) {
                        FriendsSearchResp.Content content= result.getResult().getContent();
                        // An absent content, an empty account id, or the id "0" all count as no
                        // match. In each case the caller gets code -10009 instead of a user; for
                        // example, a reply with accountId "0" yields QvResult(-10009) and nothing
                        // else.
                        if(content == null || TextUtils.isEmpty(content.getAccountId()) || content.getAccountId().equals("0")){
                            listener.onResult(new QvResult<QvUser>(-10009));
                            return;
                        }
                        QvUser user = new QvUser();
                        user.setNick(content.getNick());
                        user.setAccount(content.getAccount());
                        user.setAvatar(content.getAvatar());
                        user.setId(content.getAccountId());
                        user.setMemoName(content.getMemoName());
                        user.setStatus(content.getStatus());
                        listener.onResult(new QvResult<>(user));
                    }
                });
    }

    @Override
    public void getDeviceSharedFriends(QvDevice device, final LoadListener<List<QvUser>> listener) {
        // The device is identified to the server by its umid together with its hsDeviceInfo, as in
        // the other device-scoped requests here.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.friendDeviceShared(device.getUmid(), device.getHsDeviceInfo());
        executor.send(qvRequestBody, FriendsDeviceSharedListResp.class, listener,
                new LoadListener<FriendsDeviceSharedListResp>() {
            @Override
            public void onResult(QvResult<FriendsDeviceSharedListResp> result) {
                List<QvUser> userList = new ArrayList<>();
                List<FriendsDeviceSharedListResp.Item> itemList = result.getResult().getContent().getFriends().getFriendsList();
                for (FriendsDeviceSharedListResp.Item item : itemList) {
                    QvUser user = new QvUser();
                    user.setId(item.getAccountId());
                    user.setMemoName(item.getMemoName());
                    user.setAccount(item.getAccount());
                    user.setPowers(item.getPowers());
                    user.setWeekdays(item.getWeekdays());
                    user.setPeriods(item.getPeriods());
                    // Share state is set only when the server sends one, so otherwise the QvUser
                    // keeps whatever default it has.
                    if (item.getShareState() != null) {
                        user.setShareState(item.getShareState());
                    }
                    userList.add(user);
                }
                listener.onResult(new QvResult<>(userList));
            }
        });
    }

    @Override
    public void addDeviceShare(QvDevice device, List<QvUser> friendsList, SimpleLoadListener listener) {
        // Each friend becomes one item carrying id, account, powers, weekdays and periods. The
        // whole batch is sent in one request marked with SDKConfig.DIRECT_SHARE_DEVICE.
        List<FriendsDeviceAddShareReqContent.Item> items = new ArrayList<>();
        for (QvUser friend : friendsList) {
            FriendsDeviceAddShareReqContent.Item item = new FriendsDeviceAddShareReqContent.Item(friend.getId(),friend.getAccount(), friend.getPowers(), friend.getWeekdays(),friend.getPeriods());
            items.add(item);
        }
        QvRequestBody qvRequestBody = UserAuthRequestHelper.friendDeviceAddShare(device.getUmid(), device.getHsDeviceInfo(), SDKConfig.DIRECT_SHARE_DEVICE, items);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void cancelDeviceShare(QvDevice device, List<QvUser> cancelUserList, SimpleLoadListener listener) {
        FriendsCancelDeviceShareReqContent.FriendsContent friendsContent = new FriendsCancelDeviceShareReqContent.FriendsContent();
        // Presized to the input size. The count set below always equals the number of items, so an
        // empty list sends count 0 with no items.
        List<FriendsCancelDeviceShareReqContent.Item> itemList = new ArrayList<>(cancelUserList.size());
        for (QvUser cancelUser : cancelUserList) {
            FriendsCancelDeviceShareReqContent.Item item = new FriendsCancelDeviceShareReqContent.Item(cancelUser.getId(),cancelUser.getAccount());
            itemList.add(item);
        }
        friendsContent.setCount(cancelUserList.size());
        friendsContent.setItems(itemList);
        QvRequestBody qvRequestBody = UserAuthRequestHelper.friendsDeleteDevice(device.getUmid(), device.getHsDeviceInfo(), friendsContent);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void auditDeviceShare(QvDevice device, String peerId, int auditStatus, SimpleLoadListener listener) {
        // The peer and the audit status are sent as given; the result reaches the caller only as a
        // status code.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.friendDeviceAuditShare(device.getUmid(), device.getHsDeviceInfo(), peerId, auditStatus);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void cancelSharedDevices(String ownerId, String account, List<String> uIdList, SimpleLoadListener listener) {
        FriendsCancelSharedDevicesContent.Devices devices = new FriendsCancelSharedDevicesContent.Devices();
        // The count mirrors the list size, and the list of device ids is passed as is.
        devices.setCount(uIdList.size());
        devices.setItem(uIdList);
        QvRequestBody qvRequestBody = UserAuthRequestHelper.FriendsCancelSharedDevices(ownerId, account, devices);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void getShareInviteCode(QvDevice qvDevice, final LoadListener<QvShareInviteInfo> listener) {
        // Asks the server for an invite code for this device.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.shareDeviceGetCode(qvDevice.getUmid(), qvDevice.getHsDeviceInfo());
        executor.send(qvRequestBody, ShareDeviceGetInvitationCodeResp.class, listener,
                new LoadListener<ShareDeviceGetInvitationCodeResp>() {
            @Override
            public void onResult(QvResult<ShareDeviceGetInvitationCodeResp> result) {
                ShareDeviceGetInvitationCodeResp.Content content = result.getResult().getContent();
                // Page, code, owner id and expire minutes are copied unchanged; unlike
                // createNoLoginShare, no expiry time is derived here.
                QvShareInviteInfo qvShareInviteInfo = new QvShareInviteInfo(content.getInvitePage(), content.getInviteCode(), content.getOwnerId(), content.getExpireMinutes());
                listener.onResult(new QvResult<>(qvShareInviteInfo));
            }
        });
    }

    @Override
    public void acceptShareInvitation(QvDevice qvDevice, String ownerId, String accessCode, String defence, SimpleLoadListener listener) {
        QvRequestBody qvRequestBody = UserAuthRequestHelper.shareDeviceAcceptInvitation(qvDevice.getUmid(), qvDevice.getHsDeviceInfo(), ownerId, accessCode, defence);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void createNoLoginShare(QvDevice qvDevice, String shareName, String shareCount, String beginTime, final LoadListener<QvDeviceShareInfo> listener) {
        // Unlike the friend-share requests, this one identifies the device by umid alone.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.noLoginShareInvitationCreate(qvDevice.getUmid(), shareName, shareCount, beginTime);
        executor.send(qvRequestBody, NoLoginShareCreateResp.class, listener,
                new LoadListener<NoLoginShareCreateResp>() {
            @Override
            public void onResult(QvResult<NoLoginShareCreateResp> result) {
                QvDeviceShareInfo qvDeviceShareInfo = new QvDeviceShareInfo();
                NoLoginShareCreateResp.Content content = result.getResult().getContent();
                qvDeviceShareInfo.setUid(content.getUid());
                qvDeviceShareInfo.setId(content.getGroupId());
                qvDeviceShareInfo.setShareCode(content.getCode());
                qvDeviceShareInfo.setUrl(content.getInvitePage());
                // The owner is the logged-in user, or an empty string when there is none.
                qvDeviceShareInfo.setOwnerId(UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getId() : "");
                try {
                    // Expiry is computed on this device as now plus the expire minutes in
                    // milliseconds. For example, "30" gives now + 30·60·1000 = 1,800,000 ms,
                    // formatted as a UTC string.
                    long exTime = System.currentTimeMillis() + Long.parseLong(content.getExpireMinutes()) * 60 * 1000;
                    String expireTimeStr = QvUtils.getUtcDateToString(exTime);
                    qvDeviceShareInfo.setExpireTime(expireTimeStr);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }

                listener.onResult(new QvResult<>(qvDeviceShareInfo));
            }
        });
    }

    @Override
    public void acceptNoLoginShare(final String uid, Integer groupID, final String ownerId, String accessCode, String shareCode, final LoadListener<QvDevice> listener) {
        // noLogin is true when no no-login user name is stored yet. In that case a random UUID
        // becomes the new account's password, its SHA-256 hash is sent, and the flag is 1. When a
        // name is already stored, the password is null and the flag is 0.
        final boolean noLogin = TextUtils.isEmpty(SpUtil.getInstance().getNoLoginUserName());
        final String userPwd = noLogin ? UUID.randomUUID().toString() : null;
        final QvRequestBody qvRequestBody = UserAuthRequestHelper.noLoginShareInvitationAccept(uid, ownerId, accessCode, shareCode, noLogin ? 1 : 0,QvEncrypt.sha256(userPwd));
        LoadListener<NoLoginShareAcceptResp> callBack = new LoadListener<NoLoginShareAcceptResp>() {
            @Override
            public void onResult(QvResult<NoLoginShareAcceptResp> result) {
                // An account already exists, so the device is built straight from the reply.
                if(!noLogin) {
                    toDevice(uid, result.getResult(), listener);
                } else {
                    // The new account name from the reply and the plain UUID password are stored
                    // before the sync. They therefore stay saved even when the sync fails.
                    String userName = result.getResult().getContent().getAccount();
                    SpUtil.getInstance().setNoLoginUserName(userName);
                    SpUtil.getInstance().setNoLoginPassword(userPwd);
                    // sync the newly created no-login account before returning the device
                    AppConfig.getInstance().syncUser(new SimpleLoadListener() {
                        @Override
                        public void onResult(int code) {
                            // Only sync code 0 leads to a device. Any other code is passed to the
                            // caller as the result code, with no device.
                            if (code == 0) {
                                toDevice(uid, result.getResult(), listener);
                            } else {
                                listener.onResult(new QvResult<QvDevice>(code));
                            }
                        }
                    });
                }
            }
        };
        // Built as an explicit task instead of a plain send. The first and third flags are always
        // opposite to each other and flip with noLogin, so a first-time no-login accept is
        // configured differently from a repeat one.
        UpChannelManager.Task task = executor.createTask(qvRequestBody, !noLogin, true, noLogin, NoLoginShareAcceptResp.class, listener, callBack);
        executor.send(task);
    }

    /**
     * Builds the shared device from the accept reply. The umid comes from the caller, not from the
     * reply, and the dynamic password, its expiry, the data key and the transparent base data are
     * copied as received.
     */
    private void toDevice(String uid, NoLoginShareAcceptResp noLoginShareAcceptResp, LoadListener<QvDevice> listener) {
        QvDevice qvDevice = new QvDevice();
        qvDevice.setUmid(uid);
        NoLoginShareAcceptResp.Content content = noLoginShareAcceptResp.getContent();
        qvDevice.setPassword(content.getDynamicPassword());
        qvDevice.setPwdExpiredTime(content.getPasswordExpired());
        qvDevice.setDataEncodeKey(content.getDataEncodeKey());
        qvDevice.setTransparentBasedata(content.getTransparentBaseData());
        qvDevice.setModel(content.getModel());
        qvDevice.setType(content.getType());
        // Defaults to one channel. The default is kept when channelNum is empty or not a number;
        // for example, "4" gives 4 and "abc" gives 1 after logging.
        int channelCount = 1;
        if (!TextUtils.isEmpty(content.getChannelNum())) {
            try {
                channelCount = Integer.parseInt(content.getChannelNum());
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
        qvDevice.setChannelNum(channelCount);
        // Called only after model, type and channel count are set on the device, so the helper
        // sees those values. The device is then marked as coming from a share before it is
        // returned.
        QvDeviceHelper.getInstance().setDeviceModelInfo(qvDevice);
        qvDevice.setFromShare(1);
        listener.onResult(new QvResult<>(qvDevice));
    }

    @Override
    public void updateNoLoginShare(String groupID, String shareName, String shareCount, SimpleLoadListener listener) {
        // Edits an existing no-login share group in place by its id.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.noLoginShareInvitationUpdate(groupID, shareName, shareCount);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void deleteNoLoginShare(String groupID, SimpleLoadListener listener) {
        // Removes the no-login share group with this id.
        QvRequestBody qvRequestBody = UserAuthRequestHelper.noLoginShareInvitationDelete(groupID);
        executor.send(qvRequestBody, listener);
    }

    @Override
    public void getNoLoginShares(final QvDevice qvDevice, final LoadListener<List<QvDeviceShareInfo>> listener) {
        QvRequestBody qvRequestBody = UserAuthRequestHelper.noLoginShareInvitationList(qvDevice.getUmid());
        executor.send(qvRequestBody, NoLoginShareListResp.class, listener,
                new LoadListener<NoLoginShareListResp>() {
            @Override
            public void onResult(QvResult<NoLoginShareListResp> result) {
                NoLoginShareListResp.Content content = result.getResult().getContent();
                // The server's count is only a capacity hint. The loop walks the actual group
                // list, so the result size follows the list even if the count differs.
                List<QvDeviceShareInfo> infoList = new ArrayList<>(content.getCount());
                for (NoLoginShareListResp.ShareGroup shareGroup : content.getShareGroupList()) {
                    QvDeviceShareInfo qvDeviceShareInfo = new QvDeviceShareInfo();
                    qvDeviceShareInfo.setUid(qvDevice.getUmid());
                    // Every entry gets the requested device's umid and the single invite page from
                    // the whole reply. The owner is the current user, or "" when there is none.
                    qvDeviceShareInfo.setOwnerId(UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getId() : "");
                    qvDeviceShareInfo.setShareCode(shareGroup.getShareCode());
                    qvDeviceShareInfo.setUrl(content.getInvitePage());
                    qvDeviceShareInfo.setPowers(shareGroup.getPowers());
                    qvDeviceShareInfo.setName(shareGroup.getGroupName());
                    qvDeviceShareInfo.setExpireTime(shareGroup.getExpireTime());
                    qvDeviceShareInfo.setCount(shareGroup.getCount());
                    qvDeviceShareInfo.setLimits(shareGroup.getLimits());
                    qvDeviceShareInfo.setId(shareGroup.getId());
                    infoList.add(qvDeviceShareInfo);
                }

                listener.onResult(new QvResult<>(infoList));
            }
        });
    }

    @Override
    public void getAllDeviceShareTo(final LoadListener<Map<String, List<QvUser>>> listener) {
        QvRequestBody qvRequestBody = UserAuthRequestHelper.getAllDeviceShareTo();
        executor.send(qvRequestBody, AllDeviceShareToResp.class, listener,
                new LoadListener<AllDeviceShareToResp>() {
            @Override
            public void onResult(QvResult<AllDeviceShareToResp> result) {
                // LinkedHashMap keeps devices in reply order. If a device id repeats, the later
                // friend list replaces the earlier one.
                Map<String, List<QvUser>> friendMap = new LinkedHashMap<>();
                List<AllDeviceShareToResp.Device> deviceList = result.getResult().getContent().getDevices();
                for (AllDeviceShareToResp.Device device : deviceList) {
                    // Presized to this device's friend count; each friend keeps the power, weekday
                    // and period rules from the reply.
                    List<QvUser> friendList = new ArrayList<>(device.getFriends().size());
                    for (AllDeviceShareToResp.Friend requestFriend : device.getFriends()) {
                        QvUser friend = new QvUser();
                        friend.setAccount(requestFriend.getAccount());
                        friend.setId(requestFriend.getAccountId());
                        friend.setMemoName(requestFriend.getMemoName());
                        friend.setPowers(requestFriend.getPowers());
                        friend.setWeekdays(requestFriend.getWeekdays());
                        friend.setPeriods(requestFriend.getPeriods());
                        // Share state is copied here even when the value is null, unlike in
                        // getDeviceSharedFriends.
                        friend.setShareState(requestFriend.getShareState());
                        friendList.add(friend);
                    }
                    friendMap.put(device.getDeviceId(), friendList);
                }
                listener.onResult(new QvResult<>(friendMap));
            }
        });
    }
}
