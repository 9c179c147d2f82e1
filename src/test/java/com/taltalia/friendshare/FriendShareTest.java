/*
 * Exercises FriendShareManager's friend and device-share calls against the in-process cloud,
 * signing accounts in and out to play the owner and the receiving side. The helper own registers a
 * camera, signs an account in and binds the camera, so each test starts from a QvDevice that
 * account owns. Every manager call reports through a LoadListener, and wrapping it in load or code
 * lets the test read the result or return code in line. Order matters within a test: a share,
 * invite code or no-login group must exist before the other side accepts it, and the owner signs
 * in again to see the outcome.
 */
package com.taltalia.friendshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceShareInfo;
import com.taltalia.publico.entity.QvFriendsInfo;
import com.taltalia.publico.entity.QvShareInviteInfo;
import com.taltalia.qvweb.CloudService;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.testing.StandInTest;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Friends and device shares through the in-process cloud.
 */
public class FriendShareTest extends StandInTest {
    /**
     * One manager for all tests; whichever account is signed in when a call runs decides whose
     * friends and shares it reads or changes.
     */
    private final FriendShareManager fsm = FriendShareManager.getInstance();

    /**
     * A camera bound to a new signed-in account.
     */
    private static QvDevice own(String account, String umid) {
        // The auth code given here is the one bindDevice passes below, so the bind is made with
        // the camera's own code.
        InMemoryCamera.add(umid, "1234");
        // Signing in comes before the bind so the camera is bound to this account, and the
        // returned device is what later share calls take as the camera.
        signIn(account);
        return load((LoadListener<QvDevice> l) -> AppConfig.getInstance().bindDevice(umid, "Cam", "1234", l)).getResult();
    }

    @Test
    public void shareADeviceWithAFriendAndCancelIt() {
        String bobId = CloudService.getInstance().registerAccount("bob", "pw-bob", "Bob");
        QvDevice camera = own("ann", "CAM0201");
        // A search for an account that was never registered answers with code -10009 instead of a
        // user.
        assertEquals(-10009, load((LoadListener<QvUser> l) -> fsm.searchFriend("nobody", l)).getCode());
        QvUser bob = load((LoadListener<QvUser> l) -> fsm.searchFriend("bob", l)).getResult();
        assertEquals(bobId, bob.getId());
        // Powers are set on the found user before sharing, and the same comma-separated string is
        // read back from getDeviceSharedFriends below, so the share keeps it as given.
        bob.setPowers("preview,playback");
        assertEquals(0, code(l -> fsm.addDeviceShare(camera, Collections.singletonList(bob), l)));

        List<QvUser> shared = load((LoadListener<List<QvUser>> l) -> fsm.getDeviceSharedFriends(camera, l)).getResult();
        assertEquals("preview,playback", shared.get(0).getPowers());
        // A direct share reads state 1 right away, with no audit step; the invitation path reaches
        // state 1 only after the owner audits.
        assertEquals(1, (int) shared.get(0).getShareState());
        // The map from getAllDeviceShareTo is keyed by the device umid, each value listing the
        // accounts it is shared with.
        Map<String, List<QvUser>> all = load((LoadListener<Map<String, List<QvUser>>> l) -> fsm.getAllDeviceShareTo(l)).getResult();
        assertEquals("bob", all.get("CAM0201").get(0).getAccount());

        // The memo is set by friend id and account, and getFriends then lists the share's receiver
        // as the first friend carrying that memo.
        assertEquals(0, code(l -> fsm.editFriendMemo(bobId, "bob", "Neighbour", l)));
        QvFriendsInfo friends = load((LoadListener<QvFriendsInfo> l) -> fsm.getFriends(l)).getResult();
        assertEquals("Neighbour", friends.getFriends().get(0).getMemoName());

        assertEquals(0, code(l -> fsm.cancelDeviceShare(camera, Collections.singletonList(bob), l)));
        assertTrue(load((LoadListener<List<QvUser>> l) -> fsm.getDeviceSharedFriends(camera, l)).getResult().isEmpty());
        // An empty account list still answers 0.
        assertEquals(0, code(l -> fsm.emptyShareOp("CAM0201", "Cam", Collections.emptyList(), l)));
    }

    @Test
    public void aFriendJoinsWithTheInvitationCode() {
        QvDevice camera = own("ann", "CAM0202");
        String annId = UserManager.getCurrentUser().getId();
        // The invite code is issued for the owner's camera and carries the owner's id, which the
        // receiving side must pass back when accepting.
        QvShareInviteInfo invite = load((LoadListener<QvShareInviteInfo> l) -> fsm.getShareInviteCode(camera, l)).getResult();
        assertEquals(annId, invite.getOwnerId());
        assertEquals(6, invite.getInviteCode().length());

        // From here the second account is signed in, so the accept calls are made as the receiver.
        String bobId = signIn("bob");
        QvDevice offered = new QvDevice();
        offered.setUmid("CAM0202");
        // A wrong code answers 100151007, the issued code answers 0, and the same code a second
        // time answers 100152007, so one receiver cannot accept the same invitation twice.
        assertEquals(100151007, code(l -> fsm.acceptShareInvitation(offered, annId, "000000", "", l)));
        assertEquals(0, code(l -> fsm.acceptShareInvitation(offered, annId, invite.getInviteCode(), "", l)));
        assertEquals(100152007, code(l -> fsm.acceptShareInvitation(offered, annId, invite.getInviteCode(), "", l)));

        signInAgain("ann");
        // Back as the owner, the accepted invitation shows as one unread apply until it is
        // audited.
        assertEquals(1, load((LoadListener<QvFriendsInfo> l) -> fsm.getFriends(l)).getResult().getUnreadApply());
        // Auditing the receiver's id with 1 is what turns the share's state to 1 in the list
        // below.
        assertEquals(0, code(l -> fsm.auditDeviceShare(camera, bobId, 1, l)));
        assertEquals(1, (int) load((LoadListener<List<QvUser>> l) -> fsm.getDeviceSharedFriends(camera, l))
                .getResult().get(0).getShareState());
    }

    @Test
    public void noLoginShareCreateAcceptAndList() {
        QvDevice camera = own("ann", "CAM0203");
        String annId = UserManager.getCurrentUser().getId();
        // The limit is passed as the string "2" and comes back as the number 2 from getLimits
        // further down; the group also gets an expire time.
        QvDeviceShareInfo group = load((LoadListener<QvDeviceShareInfo> l) -> fsm.createNoLoginShare(camera, "Family", "2", "", l)).getResult();
        assertEquals(annId, group.getOwnerId());
        assertNotNull(group.getExpireTime());

        // a guest on another phone opens the link
        UserManager.logout();
        // With nobody signed in, a wrong share code answers 100151007 and no device is returned.
        assertEquals(100151007, load((LoadListener<QvDevice> l) -> fsm.acceptNoLoginShare("CAM0203", null, annId, "", "000000", l)).getCode());
        // The issued code signs the phone in under the no-login user name held in SpUtil, sets
        // login mode 1 and adds the device to UserManager, flagged with fromShare 1.
        QvDevice device = load((LoadListener<QvDevice> l) -> fsm.acceptNoLoginShare("CAM0203", null, annId, "", group.getShareCode(), l)).getResult();
        assertEquals(1, device.getFromShare());
        assertEquals(SpUtil.getInstance().getNoLoginUserName(), UserManager.getCurrentUser().getAccount());
        assertEquals(1, SDKConfig.getLoginMode());
        assertNotNull(UserManager.getDevice("CAM0203"));

        signInAgain("ann");
        List<QvDeviceShareInfo> groups = load((LoadListener<List<QvDeviceShareInfo>> l) -> fsm.getNoLoginShares(camera, l)).getResult();
        // Count 1 is the single guest acceptance above; limits stays at the 2 the group was made
        // with.
        assertEquals(1, groups.get(0).getCount());
        assertEquals(2, groups.get(0).getLimits());
        // Deleting by the group id removes it, so the owner's list for the camera is empty
        // afterwards.
        assertEquals(0, code(l -> fsm.deleteNoLoginShare(group.getId(), l)));
        assertTrue(load((LoadListener<List<QvDeviceShareInfo>> l) -> fsm.getNoLoginShares(camera, l)).getResult().isEmpty());
    }

    @Test
    public void friendRequestsNeedASignedInAccount() {
        // This test signs nobody in, and both calls answer -10005 rather than reaching the friend
        // list.
        assertEquals(-10005, load((LoadListener<QvFriendsInfo> l) -> fsm.getFriends(l)).getCode());
        assertEquals(-10005, code(l -> fsm.editFriendMemo("1", "bob", "x", l)));
    }
}
