/*
 * Lists every share the account has made as one row per device and friend pair, and lets the user
 * cancel that share or change the friend's memo for the checked row. Each reload refills two
 * parallel lists, rowDevices and rowFriends, in the same order as the adapter, so one list
 * position indexes all three. Both buttons and the item click rely on that alignment. Every change
 * ends in onChanged, which reloads from the server, so the rows always come from the latest fetch.
 */
package com.taltalia.qvfun.share.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.godrej.seethruplus.R;
import com.taltalia.friendshare.FriendShareManager;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The share manager of a signed-in user: one row for each device the account shares and each
 * friend it is shared with. The picked row's share is cancelled, or its friend's memo saved.
 */
public class FriendAllShareMangerActivity extends TitlebarBaseActivity {
    private final FriendShareManager manager = FriendShareManager.getInstance();
    /**
     * Uid of each row's device, index-aligned with rowFriends and the adapter; a device shared
     * with two friends fills two entries.
     */
    private final List<String> rowDevices = new ArrayList<>();
    private final List<QvUser> rowFriends = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lvList;
    private EditText etMemo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_all_share_manager;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_share_manager));
        etMemo = findViewById(R.id.et_memo);
        lvList = findViewById(R.id.lv_list);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        lvList.setAdapter(adapter);
        // Puts the tapped friend's memo in the box so it can be edited and saved.
        lvList.setOnItemClickListener((parent, view, position, id) -> etMemo.setText(rowFriends.get(position).getMemoName()));
    }

    @Override
    public void initListener() {
        findViewById(R.id.bt_memo).setOnClickListener(v -> {
            // getCheckedItemPosition gives a negative value when nothing is checked, so both
            // buttons then do nothing.
            int row = lvList.getCheckedItemPosition();
            if (row >= 0) {
                QvUser friend = rowFriends.get(row);
                manager.editFriendMemo(friend.getId(), friend.getAccount(), etMemo.getText().toString().trim(), this::onChanged);
            }
        });
        findViewById(R.id.bt_cancel_share).setOnClickListener(v -> {
            int row = lvList.getCheckedItemPosition();
            if (row >= 0) {
                QvDevice device = new QvDevice();
                device.setUmid(rowDevices.get(row));
                manager.cancelDeviceShare(device, Collections.singletonList(rowFriends.get(row)), this::onChanged);
            }
        });
    }

    @Override
    public void initData() {
        loadShares();
    }

    private void loadShares() {
        manager.getAllDeviceShareTo(result -> {
            if (!result.retSuccess()) {
                showError(result.getCode());
                return;
            }
            rowDevices.clear();
            rowFriends.clear();
            // Clearing the choice stops a checked position from pointing at a different pair after
            // the refill.
            lvList.clearChoices();
            adapter.clear();
            // Example: a result of U1 -> [a, b] and U2 -> [c] gives rows 0 U1/a, 1 U1/b, 2 U2/c; a
            // uid unknown to DeviceList shows as the uid itself.
            for (Map.Entry<String, List<QvUser>> entry : result.getResult().entrySet()) {
                Device device = DeviceList.getDevice(entry.getKey());
                String deviceName = device != null ? device.getDeviceName() : entry.getKey();
                for (QvUser friend : entry.getValue()) {
                    rowDevices.add(entry.getKey());
                    rowFriends.add(friend);
                    adapter.add(deviceName + ": " + FriendsDeviceShareActivity.friendName(friend));
                }
            }
        });
    }

    private void onChanged(int code) {
        // A failure is shown, yet the memo box is cleared and the list reloaded either way.
        if (code != 0) {
            showError(code);
        }
        etMemo.setText(null);
        loadShares();
    }
}
