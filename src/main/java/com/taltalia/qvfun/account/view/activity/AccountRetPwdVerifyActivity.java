/*
 * Finishes a password reset. The user enters the code sent to the account and a new password
 * twice, and confirm is enabled only while both the code check and the password-pair check pass. A
 * 60-second countdown on the send button shows the seconds left, then re-enables the button with
 * retry text. initData starts the countdown right away and gives the account info to the
 * presenter. The presenter answers through the contract methods startCountdown, onResetSuccess,
 * closePage and showMessage.
 */
package com.taltalia.qvfun.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.base.util.Countdown;
import com.taltalia.common.util.LinkText;
import com.taltalia.qvfun.account.contract.AccountRetPwdVerifyContract;
import com.taltalia.qvfun.account.common.BaseSignActivity;
import com.taltalia.qvfun.account.presenter.AccountRetPwdVerifyPresenter;
import com.taltalia.qvfun.account.model.AccountRetPwdVerifyModel;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.util.InputValidator;
import com.taltalia.qvfun.publico.view.MyCheckEditView;

public class AccountRetPwdVerifyActivity extends BaseSignActivity implements AccountRetPwdVerifyContract.View {

    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.cev_code)
    MyCheckEditView cevCode;
    @BindView(R.id.bt_send)
    Button btSend;
    @BindView(R.id.cev_password)
    MyCheckEditView cevPassword;
    @BindView(R.id.cev_confirm_password)
    MyCheckEditView cevConfirmPassword;
    @BindView(R.id.bt_confirm)
    Button btConfirm;

    /**
     * Created in initView and used by initListener, initData and onDestroy, so initView must run
     * before the others or setListener hits null.
     */
    private Countdown countdown;

    /**
     * Both flags start false, and updateConfirmButton enables confirm only when both are true.
     */
    private boolean codeValid = false;
    private boolean passwordValid = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_ret_pwd_verify;
    }

    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public AccountRetPwdVerifyContract.Presenter createPresenter() {
        return new AccountRetPwdVerifyPresenter(new AccountRetPwdVerifyModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSignView();
        countdown = new Countdown();
        // Each start locks resending for 60 seconds.
        countdown.setTotalSeconds(60);
    }

    @Override
    public void initListener() {
        super.initListener();
        countdown.setListener(new Countdown.Listener() {
            @Override
            public void onTick(int seconds) {
                // Each tick replaces the label with the seconds left, for example 59, 58 and so
                // on. The button stays disabled until onFinish.
                btSend.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {
                btSend.setEnabled(true);
                btSend.setText(R.string.key_retry);
            }
        });
        InputValidator.bindInputCheck(cevPassword, cevConfirmPassword, this::setPasswordValid);
        InputValidator.bindInputCheck(cevCode, this::setCodeValid);
        // Any edit to the code clears the error shown for it, so an earlier error does not stay
        // while the user retypes.
        cevCode.setOnInputChangeListener(this::clearCodeError);
    }

    private void setPasswordValid(boolean valid) {
        passwordValid = valid;
        updateConfirmButton();
    }

    private void setCodeValid(boolean valid) {
        codeValid = valid;
        updateConfirmButton();
    }

    private void clearCodeError(String input) {
        // The new input text is ignored; only the fact that it changed matters.
        cevCode.setErrorText("");
    }

    @Override
    public void initData() {
        super.initData();
        // Without account info there is no target for the code or the reset, so the screen closes.
        if (accountInfo == null) {
            finish();
            return;
        }
        // type 1 is a phone account, anything else an email account
        String hintStr;
        if (accountInfo.getType() == AccountInfo.TYPE_PHONE) {
            hintStr = getString(R.string.key_verify_code_phone_reset_hint, accountInfo.getAccount());
        } else {
            hintStr = getString(R.string.key_verify_code_email_reset_hint, accountInfo.getAccount());
        }
        // Marks the account text inside the hint with the link colour.
        LinkText.setLinkText(tvHint, hintStr, new LinkText.LinkSpan(accountInfo.getAccount(), false, R.color.link, null));
        // The countdown starts at once, so the send button begins disabled instead of allowing an
        // immediate resend.
        startCountdown();
        updateConfirmButton();
        AccountRetPwdVerifyContract.Presenter presenter = (AccountRetPwdVerifyContract.Presenter) getPresenter();
        // The presenter needs the account for both resend and reset, because those calls carry
        // only the code and the password.
        presenter.setAccountInfo(accountInfo);
    }

    @Override
    public void onResetSuccess() {
        showToast(R.string.key_add_device_reset_success);
        // goBack is given putLoginFlag, which adds intent_login set to true to the intent it uses.
        goBack(AccountRetPwdVerifyActivity::putLoginFlag);
    }

    private static void putLoginFlag(Intent intent){
        intent.putExtra("intent_login", true);
    }

    @Override
    public void startCountdown() {
        btSend.setEnabled(false);
        countdown.start();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showMessage(int strResId) {
        showToast(strResId);
    }

    @OnClick({R.id.bt_send, R.id.bt_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send:
                // presenter is declared in this case and, because of switch scoping, assigned
                // again in the confirm case.
                AccountRetPwdVerifyContract.Presenter presenter = (AccountRetPwdVerifyContract.Presenter) getPresenter();
                presenter.sendVerifyCode();
                break;
            case R.id.bt_confirm:
                if (TextUtils.isEmpty(cevCode.getInputText())) {
                    showMessage(R.string.key_verify_password_cannot_empty);
                } else {
                    presenter = (AccountRetPwdVerifyContract.Presenter) getPresenter();
                    // Only the new password is sent. The confirm field takes part only through the
                    // pair check that gates the button.
                    presenter.resetPassword(cevCode.getInputText(), cevPassword.getInputText());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            // The countdown is cancelled before release so that no further tick reaches the
            // listener once the screen is gone.
            countdown.cancel();
            countdown.release();
        }
        super.onDestroy();
    }

    private void updateConfirmButton(){
        btConfirm.setEnabled(codeValid && passwordValid);
    }
}
