/*
 * Shows one room's switches as a flat list: a row for each switch, followed by a row for each of
 * its channels. Each row is paired with the action its tap runs. The room index comes from the
 * intent, the presenter loads the switch info, and showSmartSwitchInfo rebuilds the rows and
 * actions from it. A channel tap goes to the presenter's controlSmartSwitch, and a switch tap
 * opens the rename page.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.SmartSwitchContract;
import com.taltalia.qvfun.device.manage.model.SmartSwitchModel;
import com.taltalia.qvfun.device.manage.presenter.SmartSwitchPresenter;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart switches of one room (extras intent_device_uid and intent_room_info): a switch's row
 * opens its renaming, each channel's row below it turns the channel on or off.
 */
public class DeviceSmartSwitchActivity extends BaseDeviceActivity<SmartSwitchContract.Presenter>
        implements SmartSwitchContract.View {
    private ListView listView;
    /**
     * The zero-based room index from intent_room_info, 0 when the extra is absent. It is also
     * forwarded to the rename page.
     */
    private int roomIndex;

    @Override
    public SmartSwitchContract.Presenter createPresenter() {
        return new SmartSwitchPresenter(new SmartSwitchModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_smart_switch;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_smart_switch));
        listView = findViewById(R.id.lv_smart_switch);
        roomIndex = getIntent().getIntExtra("intent_room_info", 0);
    }

    @Override
    public void initData() {
        getPresenter().loadSmartSwitchInfo();
    }

    @Override
    public void showSmartSwitchInfo(QvDeviceSmartSwitchInfo info) {
        // rows and actions are filled in step, so a tap at position n runs actions[n]. For
        // example, switch A with two channels and switch B with one give rows [A, A1, A2, B, B1].
        List<String> rows = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // Switches are read by index until getSwitch returns null, so only the switches numbered
        // 0, 1, 2 and so on without a gap are listed.
        for (int i = 0; info.getSwitch(roomIndex, i) != null; i++) {
            QvDeviceSmartSwitchInfo.Switch sw = info.getSwitch(roomIndex, i);
            // Copied into an effectively final local, because a lambda cannot capture the changing
            // loop counter i.
            int switchIndex = i;
            rows.add(sw.getName());
            actions.add(() -> rename(switchIndex));
            for (QvDeviceSmartSwitchInfo.SwitchChannel channel : sw.getSwitchChannelList()) {
                // The on or off string takes the channel's name as its format argument. The text
                // shows the state at load time and changes only when showSmartSwitchInfo runs
                // again.
                rows.add(getString(channel.isState() ? R.string.key_switch_on : R.string.key_switch_off, channel.getName()));
                actions.add(() -> getPresenter().controlSmartSwitch(sw, channel));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> actions.get(position).run());
    }

    /**
     * The renaming page opens this room's switches again when it is done, so this page closes.
     */
    private void rename(int switchIndex) {
        openActivity(DeviceModifySmartSwitchNameActivity.class, intent -> intent
                .putExtra("intent_room_info", roomIndex).putExtra("intent_room_switch_info", switchIndex));
        // finish runs right after openActivity, so this page leaves the back stack and the rename
        // page takes its place.
        finish();
    }
}
