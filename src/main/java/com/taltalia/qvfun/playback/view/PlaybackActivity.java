/*
 * Shows a titled page on the plain layout. Only when it is opened with an alarm's recording does
 * it offer a delete button, which closes the page with an OK result that carries the device uid
 * under deleteMessage.
 */
package com.taltalia.qvfun.playback.view;

import android.content.Intent;
import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Playback of a channel's recordings (extras intent_device_uid, intent_device_channel_num,
 * intent_device_connect_mode, or intent_record_info for an alarm's recording; a plain page until
 * playback comes). Deleting here returns "deleteMessage", the device whose alarm was shown.
 */
public class PlaybackActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_playback));
        // Without intent_record_info no delete button is shown.
        if (getIntent().hasExtra("intent_record_info")) {
            setRightButton(R.drawable.alarm_list_selector_btn_delete, v -> {
                // The caller gets back the uid extra it passed in, or null if there was none.
                setResult(RESULT_OK, new Intent().putExtra("deleteMessage", getIntent().getStringExtra("intent_device_uid")));
                finish();
            });
        }
    }
}
