/*
 * Last sign-up page: it shows where the code went and checks that a code was typed. It then hands
 * the AccountInfo from the first step, together with the code, to the presenter. Success ends in
 * the View's toMain.
 */
package com.taltalia.qvfun.account.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.account.common.BaseSignActivity;
import com.taltalia.qvfun.account.contract.AccountSignUpVerifyContract;
import com.taltalia.qvfun.account.model.AccountSignUpVerifyModel;
import com.taltalia.qvfun.account.presenter.AccountSignUpVerifyPresenter;
import com.taltalia.qvfun.publico.view.MyCheckEditView;

/**
 * Last sign-up step: the code sent to the account registers it and signs the new user in.
 */
public class AccountSignUpVerifyActivity extends BaseSignActivity implements AccountSignUpVerifyContract.View {
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.cev_code)
    MyCheckEditView cevCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_sign_up_verify;
    }

    @Override
    public AccountSignUpVerifyContract.Presenter createPresenter() {
        return new AccountSignUpVerifyPresenter(new AccountSignUpVerifyModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSignView();
        setTitleText(getString(R.string.key_sign_up));
    }

    @Override
    public void initData() {
        // accountInfo is inherited from BaseSignActivity. Without it there is no account or
        // password to register, so the page closes at once.
        if (accountInfo == null) {
            finish();
            return;
        }
        tvHint.setText(getString(R.string.key_verify_code_sent_hint, accountInfo.getAccount()));
    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked(View view) {
        // Only emptiness is checked here; whether the code is right is up to the cloud.
        if (TextUtils.isEmpty(cevCode.getInputText())) {
            showMessage(R.string.key_verify_password_cannot_empty);
            return;
        }
        ((AccountSignUpVerifyContract.Presenter) getPresenter()).confirm(accountInfo, cevCode.getInputText());
    }
}
