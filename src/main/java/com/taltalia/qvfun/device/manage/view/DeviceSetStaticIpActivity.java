package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * The device's static IP address (opened from the details' IP row with intent_device_uid,
 * intent_device_channel_num and intent_device_connect_mode).
 */
public class DeviceSetStaticIpActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_static_ip));
    }
}
