package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * The device's firmware upgrade (opened from the details' version row with intent_device_uid,
 * intent_device_channel_num and intent_device_connect_mode).
 */
public class DeviceUpgradeActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_upgrade));
    }
}
