/*
 * A page with the plain layout and the test-information title; it loads no data and registers no
 * listeners of its own.
 */
package com.taltalia.qvfun.test.view;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * The test information page, opened by the about page's hidden tap sequence.
 */
public class TestInfoActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_test_info));
    }
}
