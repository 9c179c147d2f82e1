/*
 * Shows the plain layout titled with the activity's manifest label; it loads no add info, adds no
 * listeners and starts no work.
 */
package com.taltalia.qvfun.device.add.view;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;

/**
 * Sends the router Wi-Fi to the device over its hotspot.
 */
public class DeviceAddApWifiSetActivity extends BaseDeviceAddActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView() {
        initDefaultTitle();
    }
}
