package com.taltalia.qvfun.push.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * What a notification opens while the app is alive (extras intent_in_background, intent_in_lock,
 * alarm_message_info).
 */
public class CacheActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_message));
    }
}
