/*
 * Robolectric tests cover the share flows: sharing a device by invite link with approval,
 * cancellation and account search; the manager of all shares with memos; and local-mode link
 * shares that a guest scans. Helpers open a page from an intent and let it settle (page), read and
 * tap list rows by their item text (rows, tapRow), fill fields and press dialog buttons. Several
 * accounts take turns on one phone through signInAgain, and after each switch a pull-down or a
 * reopened page reloads the data for the current account. QrCodeReader.showCode hands a link to
 * the open scanner page.
 */
package com.taltalia.qvfun.main;

import static com.taltalia.qvfun.main.DeviceTabTest.assertPage;
import static com.taltalia.qvfun.main.DeviceTabTest.bind;
import static com.taltalia.qvfun.main.DeviceTabTest.click;
import static com.taltalia.qvfun.main.DeviceTabTest.next;
import static com.taltalia.qvfun.main.DeviceTabTest.open;
import static com.taltalia.qvfun.main.DeviceTabTest.pullDown;
import static com.taltalia.qvfun.main.DeviceTabTest.row;
import static com.taltalia.qvfun.main.DeviceTabTest.text;
import static com.taltalia.qvfun.main.DeviceTabTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.friendshare.FriendShareManager;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.main.view.ScannerActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.share.view.FriendAllShareMangerActivity;
import com.taltalia.qvfun.share.view.FriendsDeviceShareActivity;
import com.taltalia.qvfun.share.view.ShareDeviceListActivity;
import com.taltalia.qvfun.share.view.ShareManageActivity;
import com.taltalia.qvscan.QrCodeReader;
import com.taltalia.qvweb.CloudService;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.testing.StandInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The share pages, opened from the device tab's row menu and the user tab.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ShareTest extends StandInTest {

    private static <T extends Activity> T page(Class<T> page, Intent intent) {
        // setup() runs the page to resumed, and runFor lets its first load finish before any
        // assertion.
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        runFor(300);
        return activity;
    }

    private static List<String> rows(Activity page, int listId) {
        ListView list = page.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Items come from the adapter, so rows outside the screen count too; each item is cast to
        // String, so this only works for lists whose items are strings.
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    private static void tapRow(Activity page, int listId, String text) {
        ListView list = page.findViewById(listId);
        int position = rows(page, listId).indexOf(text);
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition; for a text not in the list, indexOf gives -1 and no child is
        // found.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        runFor(300);
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void dialogButton(int id) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** The device tab's row menu, Share. */
    private static Intent shareFromRowMenu(String name) {
        // Taps the row's settings icon, then the share item in the latest popup window; next(tab)
        // gives the intent of the page that opened, which callers check with assertPage.
        MainTabActivity tab = open();
        click(row(tab, name), R.id.iv_setting);
        click(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_device_share);
        return next(tab);
    }

    @Test
    public void friendJoinsByTheLinkIsApprovedThenCancelledAndFriendsAreSharedWith() {
        // Two more accounts exist so one can join by link and the other can be found by search.
        CloudService.getInstance().registerAccount("bob", "pw-bob", "Bob");
        CloudService.getInstance().registerAccount("cy", "pw-cy", "Cy");
        signIn("ann");
        bind("cam1", "Porch", 1);
        Intent share = shareFromRowMenu("Porch");
        assertPage(FriendsDeviceShareActivity.class, share);
        FriendsDeviceShareActivity page = page(FriendsDeviceShareActivity.class, share);
        click(page, R.id.bt_invite);
        // The link appears on the page only after the invite button is pressed.
        String link = text(page.getWindow().getDecorView(), R.id.tv_link);

        // bob signs in on ann's phone, which lists none of her cameras for him, and scans the link;
        // his request waits for ann, who approves him on her page.
        signInAgain("bob");
        MainTabActivity bobTab = open();
        // The second account starts with no devices, in the list and in its own count.
        assertEquals(0, DeviceList.mList.size());
        assertEquals(0, AppData.getUser().getDeviceCount());
        ScannerActivity scanner = page(ScannerActivity.class, new Intent());
        QrCodeReader.showCode(link);
        assertEquals("Success", toast());
        assertTrue(scanner.isFinishing());
        pullDown(bobTab.findViewById(R.id.srl_main));
        // After the scan the device is neither listed nor waiting on this account's side until the
        // owner approves.
        assertEquals(0, DeviceList.mList.size() + DeviceList.mWaitAcceptShareList.size());
        signInAgain("ann");
        // Reopened by the owner, the page lists the request as waiting; tapping it and confirming
        // approves it.
        page = page(FriendsDeviceShareActivity.class, share);
        assertEquals(Collections.singletonList("bob (waiting for approval)"), rows(page, R.id.lv_list));
        tapRow(page, R.id.lv_list, "bob (waiting for approval)");
        dialogButton(R.id.bt_dialog_confirm);
        assertEquals(Collections.singletonList("bob"), rows(page, R.id.lv_list));

        signInAgain("bob");
        pullDown(bobTab.findViewById(R.id.srl_main));
        // After approval and a refresh, the device row shows for the friend and is marked as a
        // shared device.
        assertTrue(row(bobTab, "Porch").isShown());
        assertTrue(DeviceList.getDevice("cam1").isShareDevice());

        // ann cancels the share.
        signInAgain("ann");
        // Tapping an approved friend and confirming cancels the share, and the friend's refresh
        // then drops the device.
        tapRow(page, R.id.lv_list, "bob");
        dialogButton(R.id.bt_dialog_confirm);
        assertEquals(Collections.emptyList(), rows(page, R.id.lv_list));
        signInAgain("bob");
        pullDown(bobTab.findViewById(R.id.srl_main));
        assertEquals(null, DeviceList.getDevice("cam1"));
        signInAgain("ann");

        // ann shares with bob, now her friend, and with cy, whom she finds by account.
        assertEquals(Collections.singletonList("bob"), rows(page, R.id.lv_friends));
        type(page, R.id.et_account, "nobody");
        click(page, R.id.bt_search);
        // Searching an account that was never registered fails with a toast carrying the service's
        // code.
        assertEquals("Failed (-10009)", toast());
        type(page, R.id.et_account, "cy");
        click(page, R.id.bt_search);
        // After searching the second account and picking the friend row, one share button shares
        // with both, as the list shows.
        tapRow(page, R.id.lv_friends, "bob");
        click(page, R.id.bt_share);
        assertEquals(Arrays.asList("bob", "cy"), rows(page, R.id.lv_list));
    }

    @Test
    public void shareManagerListsSharesEditsAMemoAndCancels() {
        // registerAccount returns the ids that the shares below are built from.
        String bobId = CloudService.getInstance().registerAccount("bob", "pw-bob", "Bob");
        String cyId = CloudService.getInstance().registerAccount("cy", "pw-cy", "Cy");
        signIn("ann");
        for (String umid : new String[]{"cam1", "cam2"}) {
            bind(umid, umid.equals("cam1") ? "Porch" : "Yard", 1);
            QvDevice device = new QvDevice();
            device.setUmid(umid);
            List<QvUser> friends = new ArrayList<>();
            for (String[] friend : new String[][]{{bobId, "bob"}, {cyId, "cy"}}) {
                QvUser user = new QvUser();
                user.setId(friend[0]);
                user.setAccount(friend[1]);
                friends.add(user);
            }
            // Each camera is shared with both accounts straight through FriendShareManager, and
            // code(...) must report 0 each time.
            assertEquals(0, code(l -> FriendShareManager.getInstance().addDeviceShare(device, friends, l)));
        }
        MainTabActivity tab = open();
        click(tab, R.id.tab_user);
        click(tab, R.id.tv_share_manager);
        FriendAllShareMangerActivity page = page(FriendAllShareMangerActivity.class, next(tab));
        // Rows read "device: account", by device, then by account.
        assertEquals(Arrays.asList("Porch: bob", "Porch: cy", "Yard: bob", "Yard: cy"), rows(page, R.id.lv_list));

        // A tapped row is the one the memo and cancel buttons act on; the memo set on one share
        // shows on every share to that account, as the final list shows for both devices.
        tapRow(page, R.id.lv_list, "Yard: bob");
        type(page, R.id.et_memo, "Neighbour");
        click(page, R.id.bt_memo);
        tapRow(page, R.id.lv_list, "Porch: cy");
        // Cancelling removes only the selected share, leaving three rows.
        click(page, R.id.bt_cancel_share);
        assertEquals(Arrays.asList("Porch: bob (Neighbour)", "Yard: bob (Neighbour)", "Yard: cy"), rows(page, R.id.lv_list));
    }

    @Test
    public void localModeOwnerMakesANoLoginShareAGuestScansThenDeletesIt() {
        MainTabActivity tab = open();
        // tv_no_login switches to local mode before the camera is bound, so its row menu opens
        // ShareManageActivity instead of the friend share page.
        click(tab, R.id.tv_no_login);
        bind("cam1", "Porch", 1);
        pullDown(tab.findViewById(R.id.srl_main));
        assertPage(ShareManageActivity.class, shareFromRowMenu("Porch"));
        click(tab, R.id.tab_user);
        click(tab, R.id.tv_share_manager);
        ShareDeviceListActivity devices = page(ShareDeviceListActivity.class, next(tab));
        tapRow(devices, R.id.lv_list, "Porch");
        Intent manage = next(devices);
        ShareManageActivity page = page(ShareManageActivity.class, manage);
        type(page, R.id.et_name, "Family");
        // A count of 2 gives the label "Family (0/2)": uses so far over the limit.
        type(page, R.id.et_count, "2");
        click(page, R.id.bt_create);
        String link = text(page.getWindow().getDecorView(), R.id.tv_link);
        assertEquals(Collections.singletonList("Family (0/2)"), rows(page, R.id.lv_list));

        // a guest's phone, with no hidden account yet, scans the link
        String owner = SpUtil.getInstance().getNoLoginUserName();
        String password = SpUtil.getInstance().getNoLoginPassword();
        UserManager.logout();
        SpUtil.getInstance().setNoLoginUserName("");
        DeviceList.setDeviceList(new ArrayList<>(), null);
        page(ScannerActivity.class, new Intent());
        QrCodeReader.showCode(link);
        assertEquals("Success", toast());
        // The guest's scan binds the device.
        assertTrue(DeviceList.getDevice("cam1").isBindDevice());

        // back on the owner's phone: the share counts the guest, is renamed, then deleted
        SpUtil.getInstance().setNoLoginUserName(owner);
        SpUtil.getInstance().setNoLoginPassword(password);
        assertEquals(0, code(l -> AppConfig.getInstance().syncUser(l)));
        page = page(ShareManageActivity.class, manage);
        // The guest's scan counts as one use: 1 of 2.
        tapRow(page, R.id.lv_list, "Family (1/2)");
        assertEquals(link, text(page.getWindow().getDecorView(), R.id.tv_link));
        type(page, R.id.et_name, "Friends");
        type(page, R.id.et_count, "3");
        // Saving renames the share and raises its limit to 3, keeping the one use.
        click(page, R.id.bt_save);
        assertEquals(Collections.singletonList("Friends (1/3)"), rows(page, R.id.lv_list));
        tapRow(page, R.id.lv_list, "Friends (1/3)");
        click(page, R.id.bt_delete);
        assertEquals(Collections.emptyList(), rows(page, R.id.lv_list));
    }
}
