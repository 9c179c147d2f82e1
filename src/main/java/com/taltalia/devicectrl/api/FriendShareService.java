/*
 * Declares the cloud calls for friends and device sharing; each answers once through its listener,
 * a SimpleLoadListener with a code or a LoadListener with a value. The calls fall into two groups
 * matching the modes SDKConfig.getLoginMode reports: shares between ordinary accounts, and
 * no-login shares identified by a group id.
 */
package com.taltalia.devicectrl.api;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceShareInfo;
import com.taltalia.publico.entity.QvFriendsInfo;
import com.taltalia.publico.entity.QvShareInviteInfo;
import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.List;
import java.util.Map;

/**
 * Friends and device shares of the signed-in account, kept by the cloud.
 */
public interface FriendShareService {

    void getFriends(LoadListener<QvFriendsInfo> listener);

    void emptyShareOp(String uid, String name, List<QvDevice> deviceList, SimpleLoadListener listener);

    void editFriendMemo(String peerId, String peerAccount, String memo, SimpleLoadListener listener);

    void searchFriend(String searchItem, LoadListener<QvUser> listener);

    void getDeviceSharedFriends(QvDevice device, LoadListener<List<QvUser>> listener);

    /**
     * Both this and cancelDeviceShare take lists of QvUser, the type getDeviceSharedFriends and
     * searchFriend answer with.
     */
    void addDeviceShare(QvDevice device, List<QvUser> friendsList, SimpleLoadListener listener);

    void cancelDeviceShare(QvDevice device, List<QvUser> cancelUserList, SimpleLoadListener listener);

    /**
     * @param auditStatus 1 lets the peer in, any other value turns the request down
     */
    void auditDeviceShare(QvDevice device, String peerId, int auditStatus, SimpleLoadListener listener);

    void cancelSharedDevices(String ownerId, String account, List<String> uIdList, SimpleLoadListener listener);

    void getShareInviteCode(QvDevice qvDevice, LoadListener<QvShareInviteInfo> listener);

    void acceptShareInvitation(QvDevice qvDevice, String ownerId, String accessCode, String defence, SimpleLoadListener listener);

    /**
     * Counts and times go in as strings, as in updateNoLoginShare.
     */
    void createNoLoginShare(QvDevice qvDevice, String shareName, String shareCount, String beginTime, LoadListener<QvDeviceShareInfo> listener);

    /**
     * groupID is an Integer here but a String in updateNoLoginShare and deleteNoLoginShare, so
     * callers convert between the two; the answer is the accepted QvDevice.
     */
    void acceptNoLoginShare(String uid, Integer groupID, String ownerId, String accessCode, String shareCode, LoadListener<QvDevice> listener);

    void updateNoLoginShare(String groupID, String shareName, String shareCount, SimpleLoadListener listener);

    void deleteNoLoginShare(String groupID, SimpleLoadListener listener);

    void getNoLoginShares(QvDevice qvDevice, LoadListener<List<QvDeviceShareInfo>> listener);

    void getAllDeviceShareTo(LoadListener<Map<String, List<QvUser>>> listener);
}
