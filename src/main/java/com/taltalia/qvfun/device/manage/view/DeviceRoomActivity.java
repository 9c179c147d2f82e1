package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * The rooms of a door station's panel (extra intent_device_uid; a plain page until the device screens come).
 */
public class DeviceRoomActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_room));
    }
}
