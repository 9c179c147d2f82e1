/*
 * Runs the sharing of one device, whose uid comes in the intent extra intent_device_uid, against
 * two lists. sharedFriends backs the upper list and is refilled from the server after every change
 * through onChanged. friends backs the checkable lower list and only grows, through addFriend,
 * which keeps it free of duplicate ids so positions stay stable for getCheckedItemPositions. The
 * adapters made in initView must exist before the callbacks started in initData fill them.
 * friendName is also used by the all-shares screen, and the invite link is built by
 * ShareManageActivity.shareLink.
 */
package com.taltalia.qvfun.share.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.friendshare.FriendShareManager;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.entity.QvShareInviteInfo;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares a device with friends. The upper list holds the friends who see the device: a tap cancels
 * the share, or answers a friend who waits for approval. The lower list holds the account's
 * friends (an account found by search joins them); the checked ones get the device with Share.
 * The invitation link is the one a friend's scanner accepts.
 */
public class FriendsDeviceShareActivity extends TitlebarBaseActivity {
    private final FriendShareManager manager = FriendShareManager.getInstance();
    /**
     * Only its umid is set, from the intent; every manager call here uses it.
     */
    private final QvDevice device = new QvDevice();
    /**
     * Same order as sharedAdapter's rows, so a tapped position picks its user.
     */
    private final List<QvUser> sharedFriends = new ArrayList<>();
    /**
     * Same order as friendsAdapter's rows; entries are never removed.
     */
    private final List<QvUser> friends = new ArrayList<>();
    private ArrayAdapter<String> sharedAdapter;
    private ArrayAdapter<String> friendsAdapter;
    private ListView lvFriends;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friends_device_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_share_device));
        device.setUmid(getIntent().getStringExtra("intent_device_uid"));
        ListView lvList = findViewById(R.id.lv_list);
        sharedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvList.setAdapter(sharedAdapter);
        lvList.setOnItemClickListener((parent, view, position, id) -> askFor(sharedFriends.get(position)));
        lvFriends = findViewById(R.id.lv_friends);
        lvFriends.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        friendsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        lvFriends.setAdapter(friendsAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.bt_search).setOnClickListener(v -> search());
        findViewById(R.id.bt_share).setOnClickListener(v -> share());
        findViewById(R.id.bt_invite).setOnClickListener(v ->
                manager.getShareInviteCode(device, this::showInviteLink));
    }

    @Override
    public void initData() {
        loadSharedFriends();
        // Fetched friends go through addFriend, so one already added by an earlier search is not
        // listed twice.
        manager.getFriends(result -> {
            if (!result.retSuccess()) {
                showError(result.getCode());
                return;
            }
            for (QvUser friend : result.getResult().getFriends()) {
                addFriend(friend);
            }
        });
    }

    /**
     * The account, with its memo when there is one.
     */
    static String friendName(QvUser user) {
        // Example: account bob with memo Bobby gives "bob (Bobby)"; a null or empty memo gives
        // just "bob".
        return TextUtils.isEmpty(user.getMemoName()) ? user.getAccount() : user.getAccount() + " (" + user.getMemoName() + ")";
    }

    private static boolean isWaiting(QvUser user) {
        // True only for a share state of 0; a null state counts as not waiting, because equals on
        // a boxed 0 returns false for null.
        return Integer.valueOf(0).equals(user.getShareState());
    }

    private void loadSharedFriends() {
        manager.getDeviceSharedFriends(device, result -> {
            if (!result.retSuccess()) {
                showError(result.getCode());
                return;
            }
            // The list and its rows are rebuilt together, keeping positions aligned for askFor.
            sharedFriends.clear();
            sharedFriends.addAll(result.getResult());
            sharedAdapter.clear();
            for (QvUser user : sharedFriends) {
                sharedAdapter.add(isWaiting(user) ? getString(R.string.key_share_waiting, friendName(user)) : friendName(user));
            }
        });
    }

    private void onChanged(int code) {
        if (code != 0) {
            showError(code);
        }
        // Only the shared list is reloaded; the friends list and its checks are kept.
        loadSharedFriends();
    }

    /**
     * A friend waiting for approval is let in or turned down; any other share can be cancelled.
     */
    private void askFor(QvUser user) {
        if (!isWaiting(user)) {
            MessageDialog.DialogHelper.showConfirm(this, R.string.key_share_cancel_hint,
                    () -> manager.cancelDeviceShare(device, Collections.singletonList(user), this::onChanged));
            return;
        }
        // Approve sends audit value 1 and Refuse sends 0; each closes the dialog before the
        // request and reloads through onChanged.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(getString(R.string.key_share_audit_hint, friendName(user)));
        dialog.setConfirmButton(R.string.key_share_approve, () -> {
            dialog.dismiss();
            manager.auditDeviceShare(device, user.getId(), 1, this::onChanged);
        });
        dialog.setCancelButton(R.string.key_share_refuse, () -> {
            dialog.dismiss();
            manager.auditDeviceShare(device, user.getId(), 0, this::onChanged);
        });
        dialog.show();
    }

    /**
     * Adds the friend to the list unless it is there; returns its row.
     */
    private int addFriend(QvUser user) {
        // Matching is by id, so an already listed account returns its existing row: with three
        // friends and a match at index 2, the result is 2 and nothing is added.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getId().equals(user.getId())) {
                return i;
            }
        }
        friends.add(user);
        friendsAdapter.add(friendName(user));
        return friends.size() - 1;
    }

    private void search() {
        String account = ((EditText) findViewById(R.id.et_account)).getText().toString().trim();
        manager.searchFriend(account, result -> {
            if (!result.retSuccess()) {
                showError(result.getCode());
                return;
            }
            // The found account is listed if new and checked either way, so the next Share
            // includes it.
            lvFriends.setItemChecked(addFriend(result.getResult()), true);
        });
    }

    private void share() {
        List<QvUser> chosen = new ArrayList<>();
        SparseBooleanArray checked = lvFriends.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            // A position never checked reads as false from the SparseBooleanArray.
            if (checked.get(i)) {
                chosen.add(friends.get(i));
            }
        }
        if (chosen.isEmpty()) {
            return;
        }
        // Checks are cleared and the adapter notified before the request, so the rows redraw
        // unchecked whatever the outcome.
        lvFriends.clearChoices();
        friendsAdapter.notifyDataSetChanged();
        manager.addDeviceShare(device, chosen, this::onChanged);
    }

    private void showInviteLink(QvResult<QvShareInviteInfo> result) {
        if (!result.retSuccess()) {
            showError(result.getCode());
            return;
        }
        // The link carries this screen's device uid alongside the server's page, code and owner
        // id.
        QvShareInviteInfo invite = result.getResult();
        ((TextView) findViewById(R.id.tv_link)).setText(
                ShareManageActivity.shareLink(invite.getInvitePage(), invite.getInviteCode(), invite.getOwnerId(), device.getUmid()));
    }
}
