package com.taltalia.qvfun.account.view.activity;

import android.os.Bundle;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Signs in to an account (a plain page until the account screens come).
 */
public class LoginActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_login));
    }
}
