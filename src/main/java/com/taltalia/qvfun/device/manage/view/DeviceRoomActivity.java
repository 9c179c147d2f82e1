/*
 * Lists the distinct rooms found among the device's smart switches, and a tapped room opens the
 * switch page for it. The presenter is made for this view and loads the switch info in initData.
 * It answers through showSmartSwitchInfo, which builds the room rows and their click handler
 * together, so each row position matches a room.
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
 * The rooms of the device's smart switches (extra intent_device_uid); a room opens its switches.
 */
public class DeviceRoomActivity extends BaseDeviceActivity<SmartSwitchContract.Presenter>
        implements SmartSwitchContract.View {
    private ListView listView;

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
        setTitleText(getString(R.string.key_device_room));
        listView = findViewById(R.id.lv_smart_switch);
    }

    @Override
    public void initData() {
        getPresenter().loadSmartSwitchInfo();
    }

    /**
     * Each room once, in the order of its first switch; rooms count from 0 and show from 1.
     */
    @Override
    public void showSmartSwitchInfo(QvDeviceSmartSwitchInfo info) {
        // rooms and names grow in step, so one list position indexes both. For example, switches
        // in rooms 2, 0, 2 give rooms [2, 0], shown as room 3 and room 1.
        List<Integer> rooms = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (QvDeviceSmartSwitchInfo.Switch sw : info.getSwitchList()) {
            // A room already seen is skipped, so each room keeps the place of its first switch.
            if (!rooms.contains(sw.getRoom())) {
                rooms.add(sw.getRoom());
                names.add(getString(R.string.key_room_number, sw.getRoom() + 1));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The zero-based room index is passed on, not the number shown. DeviceSmartSwitchActivity
        // reads it back from intent_room_info, with 0 as its default.
        listView.setOnItemClickListener((parent, view, position, id) -> openActivity(DeviceSmartSwitchActivity.class,
                intent -> intent.putExtra("intent_room_info", rooms.get(position))));
    }
}
