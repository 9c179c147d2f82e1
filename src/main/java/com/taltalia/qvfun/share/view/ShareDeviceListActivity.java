/*
 * Builds the guest's device list once from DeviceList.mList, keeping bound devices that are not
 * shares, and opens ShareManageActivity for the tapped one. The devices list holds the kept
 * devices in adapter order, so a tapped position maps straight back to its Device.
 */
package com.taltalia.qvfun.share.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;

import java.util.ArrayList;
import java.util.List;

/**
 * The share manager of a guest: the phone's own bound devices (not those shared with it), each
 * opening the management of its no-login shares.
 */
public class ShareDeviceListActivity extends TitlebarBaseActivity {
    private final List<Device> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_share_manager));
        ListView lvList = findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvList.setAdapter(adapter);
        // The device's cid goes in as intent_device_uid, the extra ShareManageActivity reads for
        // its device.
        lvList.setOnItemClickListener((parent, view, position, id) -> openActivity(ShareManageActivity.class,
                intent -> intent.putExtra("intent_device_uid", devices.get(position).getCid())));
    }

    @Override
    public void initData() {
        for (Device device : DeviceList.mList) {
            // Example: a bound device that is also a share is left out, as is one that is not
            // bound.
            if (device.isBindDevice() && !device.isShareDevice()) {
                devices.add(device);
                adapter.add(device.getDeviceName());
            }
        }
    }
}
