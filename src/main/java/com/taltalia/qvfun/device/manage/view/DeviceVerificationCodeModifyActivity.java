package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Changes the verification code (device password) of a device.
 */
public class DeviceVerificationCodeModifyActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_verification_code_modify));
    }
}
