/*
 * Keeps one device's no-login shares in a single-choice list and edits them with a name box, a
 * count box and a link line. The shares list follows the adapter's order, and every create, save
 * or delete ends in a reload from the server that also drops the current pick. Picking a row
 * copies its name, limit and link into the fields, so Save and Delete act on the checked row with
 * whatever the boxes then hold. The static shareLink turns share data into link text and also
 * serves the friend share screen's invitations.
 */
package com.taltalia.qvfun.share.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.friendshare.FriendShareManager;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceShareInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.DeviceShareInfo;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the no-login shares of a device: each share has a name, and a count of the people who
 * may join by its link. Create makes one from the name and count typed in; a share picked in the
 * list shows its link and is saved with the typed values, or deleted.
 */
public class ShareManageActivity extends TitlebarBaseActivity {
    private final FriendShareManager manager = FriendShareManager.getInstance();
    private final QvDevice device = new QvDevice();
    /**
     * Same order as the adapter's rows; selected() reads from it by checked position.
     */
    private final List<QvDeviceShareInfo> shares = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lvList;
    private EditText etName;
    private EditText etCount;
    private TextView tvLink;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_manage;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_share_manage));
        device.setUmid(getIntent().getStringExtra("intent_device_uid"));
        lvList = findViewById(R.id.lv_list);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        lvList.setAdapter(adapter);
        etName = findViewById(R.id.et_name);
        etCount = findViewById(R.id.et_count);
        tvLink = findViewById(R.id.tv_link);
        lvList.setOnItemClickListener((parent, view, position, id) -> {
            QvDeviceShareInfo share = shares.get(position);
            etName.setText(share.getName());
            // The count box shows the share's limit, not getCount.
            etCount.setText(String.valueOf(share.getLimits()));
            tvLink.setText(shareLink(share));
        });
    }

    @Override
    public void initListener() {
        // Both boxes go as trimmed text with no checks here, and the fourth argument is always an
        // empty string.
        findViewById(R.id.bt_create).setOnClickListener(v -> manager.createNoLoginShare(device, text(etName), text(etCount), "",
                this::onCreated));
        findViewById(R.id.bt_save).setOnClickListener(v -> {
            QvDeviceShareInfo share = selected();
            if (share != null) {
                manager.updateNoLoginShare(share.getId(), text(etName), text(etCount), this::onChanged);
            }
        });
        findViewById(R.id.bt_delete).setOnClickListener(v -> {
            QvDeviceShareInfo share = selected();
            if (share != null) {
                // The link shown belongs to the share being deleted, so it is cleared first.
                tvLink.setText(null);
                manager.deleteNoLoginShare(share.getId(), this::onChanged);
            }
        });
    }

    @Override
    public void initData() {
        loadShares();
    }

    /**
     * The link text of a share, as the scanner reads it.
     */
    static String shareLink(String page, String code, String ownerId, String uid) {
        DeviceShareInfo info = new DeviceShareInfo();
        info.setUrl(page);
        info.setShareCode(code);
        info.setOwnerId(ownerId);
        // Besides the four values passed in, the info also gets SDKConfig.OEM_ID.
        info.setOemId(SDKConfig.OEM_ID);
        info.setUid(uid);
        return DeviceManager.getInstance().generateShareUrl(info, null);
    }

    private static String shareLink(QvDeviceShareInfo share) {
        return shareLink(share.getUrl(), share.getShareCode(), share.getOwnerId(), share.getUid());
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private QvDeviceShareInfo selected() {
        int position = lvList.getCheckedItemPosition();
        // The bounds check covers a checked position left over from before a shorter list was
        // loaded; out of range or nothing checked gives null.
        return position >= 0 && position < shares.size() ? shares.get(position) : null;
    }

    private void loadShares() {
        manager.getNoLoginShares(device, result -> {
            if (!result.retSuccess()) {
                showError(result.getCode());
                return;
            }
            shares.clear();
            shares.addAll(result.getResult());
            // The choice is cleared so a previous pick cannot land on a different share after the
            // refill.
            lvList.clearChoices();
            adapter.clear();
            for (QvDeviceShareInfo share : shares) {
                // Each row formats the name, getCount and getLimits through key_share_group.
                adapter.add(getString(R.string.key_share_group, share.getName(), share.getCount(), share.getLimits()));
            }
        });
    }

    private void onCreated(QvResult<QvDeviceShareInfo> result) {
        if (!result.retSuccess()) {
            showError(result.getCode());
            return;
        }
        // The new share's link is shown at once; the reload then lists the share but leaves
        // nothing picked.
        tvLink.setText(shareLink(result.getResult()));
        loadShares();
    }

    private void onChanged(int code) {
        // An error is shown, but the list is reloaded either way so it matches the server.
        if (code != 0) {
            showError(code);
        }
        loadShares();
    }
}
