package com.taltalia.qvfun.push.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * The call page (extras alarm_message_info, intent_in_background, auto_accept_indoor_call,
 * intent_device_uid).
 */
public class PushCallActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_call));
    }
}
