package com.taltalia.qvfun.device.add.view;

import android.os.Bundle;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;

/**
 * Asks the user to join the device's hotspot before the Wi-Fi is sent over it.
 */
public class DeviceAddApWifiConActivity extends BaseDeviceAddActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_ap_wifi_con;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        loadDeviceAddInfo();
    }

    @Override
    public void initView() {
        initDefaultTitle();
        ((TextView) findViewById(R.id.tv_hint)).setText(getString(R.string.key_device_add_ap_con_hint, deviceAddInfo.getApName()));
        findViewById(R.id.bt_next).setOnClickListener(v -> openActivity(DeviceAddApWifiSetActivity.class));
    }
}
