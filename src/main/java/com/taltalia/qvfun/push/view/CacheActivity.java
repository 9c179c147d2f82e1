/*
 * Routes a notification tap to its target page: it starts the page that LoadingActivity.alarmPage
 * picks, or the main tabs when that returns null, and finishes before showing anything.
 */
package com.taltalia.qvfun.push.view;

import android.content.Intent;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.main.view.LoadingActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.base.BaseActivity;

/**
 * What a notification opens while the app is alive (extras intent_in_background, intent_in_lock,
 * alarm_message_info, on a fresh task). It opens the page the launch screen opens for the alarm,
 * or the main tabs where the alarm opens none, and finishes.
 */
public class CacheActivity extends BaseActivity {

    @Override
    protected boolean onPreInit() {
        Intent alarmPage = LoadingActivity.alarmPage(this);
        startActivity(alarmPage != null ? alarmPage : new Intent(this, MainTabActivity.class));
        finish();
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }
}
