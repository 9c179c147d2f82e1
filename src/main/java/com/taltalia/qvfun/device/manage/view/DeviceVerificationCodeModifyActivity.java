package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Changes the device's password (extras intent_device_uid, intent_modify_type 0 for the
 * device password or 1 for the unlock password, intent_is_share_device).
 */
public class DeviceVerificationCodeModifyActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_verification_code_modify));
    }
}
