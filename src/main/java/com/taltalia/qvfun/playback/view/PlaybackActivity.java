package com.taltalia.qvfun.playback.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Playback of a channel's recordings (extras intent_device_uid, intent_device_channel_num,
 * intent_device_connect_mode; a plain page until playback comes).
 */
public class PlaybackActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_playback));
    }
}
