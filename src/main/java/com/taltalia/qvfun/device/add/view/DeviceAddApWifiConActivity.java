/*
 * Shows the plain layout titled with the activity's manifest label; it neither loads the add info
 * nor wires any control.
 */
package com.taltalia.qvfun.device.add.view;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;

/**
 * Asks the user to join the device's hotspot.
 */
public class DeviceAddApWifiConActivity extends BaseDeviceAddActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView() {
        initDefaultTitle();
    }
}
