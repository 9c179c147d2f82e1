/*
 * Starts a password reset. The user enters the account, and the send button is enabled only while
 * the account check passes. Pressing send asks the presenter to request a reset for that text.
 * When the presenter calls toVerify, the returned account info goes to the verification screen and
 * this screen closes. If account info arrived with this screen, its account text is filled in at
 * start.
 */
package com.taltalia.qvfun.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.account.contract.AccountRetPwdContract;
import com.taltalia.qvfun.account.common.BaseSignActivity;
import com.taltalia.qvfun.account.presenter.AccountRetPwdPresenter;
import com.taltalia.qvfun.account.model.AccountRetPwdModel;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.util.InputValidator;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvfun.publico.widget.MyTitleBackground;

public class AccountRetPwdActivity extends BaseSignActivity implements AccountRetPwdContract.View {
    @BindView(R.id.tb_main)
    MyTitleBackground tbMain;
    @BindView(R.id.cev_account)
    MyCheckEditView cevAccount;
    @BindView(R.id.bt_send_email)
    Button btSendEmail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public AccountRetPwdContract.Presenter createPresenter() {
        return new AccountRetPwdPresenter(new AccountRetPwdModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSignView();
        // The button starts disabled until the account check reports valid input.
        btSendEmail.setEnabled(false);
    }

    @Override
    public void initListener() {
        setTitleBackground(tbMain);
        InputValidator.bindInputCheck(cevAccount);
        // This binding's callback is the one that drives the send button's enabled state.
        InputValidator.bindInputCheck(cevAccount, this::updateSendButton);
    }

    private void updateSendButton(boolean valid) {
        btSendEmail.setEnabled(valid);
    }

    @Override
    public void initData() {
        if (accountInfo != null) {
            // Prefilled text goes through the same input check, which then sets the button state.
            cevAccount.setEditText(accountInfo.getAccount());
        }
    }

    @Override
    public void toVerify(AccountInfo accountInfo) {
        // Finishing here means pressing back from the verification screen does not reopen this
        // form.
        openActivity(AccountRetPwdVerifyActivity.class, intent -> putAccountInfo(accountInfo, intent));
        finish();
    }

    private static void putAccountInfo(AccountInfo info, Intent intent){
        intent.putExtra(INTENT_ACCOUNT_INFO, info);
    }

    @OnClick({R.id.cl_background, R.id.bt_send_email})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_background:
                hideKeyboard();
                break;
            case R.id.bt_send_email:
                // This is a second guard beside the disabled button: empty input only shows a
                // toast, and no request is sent.
                if (TextUtils.isEmpty(cevAccount.getInputText())) {
                    showToast(R.string.key_input_empty);
                    return;
                }
                AccountRetPwdContract.Presenter presenter = (AccountRetPwdContract.Presenter) getPresenter();
                presenter.requestReset(cevAccount.getInputText());
                break;
        }
    }
}
