package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * The device's smart switches (extras intent_device_uid and intent_room_info).
 */
public class DeviceSmartSwitchActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_smart_switch));
    }
}
