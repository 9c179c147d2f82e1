/*
 * Registers a new account by email or phone. The user switches mode with the mode text, enters the
 * account and a password twice, and the sign-up button is enabled only while both the account
 * check and the password-pair check pass. updateModeView rebinds the account check for the current
 * mode and tells the presenter the account type, so it runs at start and after every mode switch.
 * The presenter answers with toVerify, which opens code verification, or toAccountExist, which
 * opens the already-registered hint. Either way, the account info is forwarded and this screen
 * closes.
 */
package com.taltalia.qvfun.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.account.contract.AccountSignUpContract;
import com.taltalia.qvfun.account.common.BaseSignActivity;
import com.taltalia.qvfun.account.presenter.AccountSignUpPresenter;
import com.taltalia.qvfun.account.model.AccountSignUpModel;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.util.InputValidator;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvfun.publico.widget.MyTitleBackground;

public class AccountSignUpActivity extends BaseSignActivity implements AccountSignUpContract.View {
    @BindView(R.id.tb_main)
    MyTitleBackground tbMain;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.cev_account)
    MyCheckEditView cevAccount;
    @BindView(R.id.cev_password)
    MyCheckEditView cevPassword;
    @BindView(R.id.cev_confirm_password)
    MyCheckEditView cevConfirmPassword;
    @BindView(R.id.bt_sign_up)
    Button btSignUp;

    // 0: email account, 1: phone account
    private int accountMode = AccountInfo.TYPE_EMAIL;

    /**
     * Both flags start false. initData sets both to true when it prefills from account info,
     * without waiting for a check callback.
     */
    private boolean accountValid = false;
    private boolean passwordValid = false;
    /**
     * Set in initListener and used by updateModeView, so initListener must run before the first
     * updateModeView call in initData.
     */
    private InputValidator.Listener accountInputListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public AccountSignUpContract.Presenter createPresenter() {
        return new AccountSignUpPresenter(new AccountSignUpModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSignView();
        hideKeyboard();
    }

    @Override
    public void initListener() {
        accountInputListener = this::setAccountValid;

        // No callback is passed here. The account check that reports validity is bound per mode in
        // updateModeView.
        InputValidator.bindInputCheck(cevAccount);
        InputValidator.bindInputCheck(cevPassword, cevConfirmPassword, this::setPasswordValid);

        setTitleBackground(tbMain);
    }

    private void setAccountValid(boolean valid) {
        accountValid = valid;
        updateSignUpButton();
    }

    private void setPasswordValid(boolean valid) {
        passwordValid = valid;
        updateSignUpButton();
    }

    @Override
    public void initData() {
        if (accountInfo != null) {
            // The mode follows the prefilled account's type, so updateModeView below binds the
            // matching check.
            accountMode = accountInfo.getType();
            cevAccount.setEditText(accountInfo.getAccount());
            cevPassword.setEditText(accountInfo.getPassword());
            cevConfirmPassword.setEditText(accountInfo.getPassword());
            accountValid = true;
            passwordValid = true;
        }
        updateModeView();
        updateSignUpButton();
    }

    @OnClick({R.id.bt_sign_up, R.id.cl_background, R.id.tv_mode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_sign_up:
                AccountSignUpContract.Presenter presenter = (AccountSignUpContract.Presenter) getPresenter();
                presenter.signUp(cevAccount.getInputText(), cevPassword.getInputText());
                break;
            case R.id.tv_mode:
                // The input is cleared first, so an account typed for the other mode is discarded
                // before the check is swapped.
                cevAccount.getEtInput().setText("");
                // Toggles the mode: TYPE_EMAIL becomes TYPE_PHONE, and TYPE_PHONE or any other
                // value becomes TYPE_EMAIL.
                accountMode = accountMode == AccountInfo.TYPE_EMAIL ? AccountInfo.TYPE_PHONE : AccountInfo.TYPE_EMAIL;
                updateModeView();
                break;
            case R.id.cl_background:
                hideKeyboard();
                break;
        }
    }

    private void updateModeView() {
        // A value other than the two types matches no case and leaves the previous check in place,
        // but the presenter is still sent that value.
        switch (accountMode) {
            case AccountInfo.TYPE_PHONE:
                InputValidator.bindPhoneCheck(cevAccount, accountInputListener);
                cevAccount.setStartIcon(R.drawable.icon_alarm_dark);
                cevAccount.setHint(R.string.key_phone_number);
                // The mode text names the other mode, the one a tap switches to.
                tvMode.setText(R.string.key_sign_up_email);
                break;
            case AccountInfo.TYPE_EMAIL:
                InputValidator.bindEmailCheck(cevAccount, accountInputListener);
                cevAccount.setStartIcon(R.drawable.login_icon_email);
                cevAccount.setHint(R.string.key_email);
                tvMode.setText(R.string.key_sign_up_phone);
                break;
        }
        AccountSignUpContract.Presenter presenter = (AccountSignUpContract.Presenter) getPresenter();
        presenter.setAccountType(accountMode);
    }

    @Override
    public void toVerify(AccountInfo accountInfo) {
        // The account info from the presenter is put under INTENT_ACCOUNT_INFO for the
        // verification screen.
        openActivity(AccountSignUpVerifyActivity.class, intent -> putVerifyAccountInfo(accountInfo, intent));
        finish();
    }

    private static void putVerifyAccountInfo(AccountInfo info, Intent intent){
        intent.putExtra(INTENT_ACCOUNT_INFO, info);
    }

    @Override
    public void toAccountExist(AccountInfo accountInfo) {
        // This uses the openActivity overload with an extra int argument, here 0, and passes the
        // account info the same way as toVerify.
        openActivity(AccountExistHintActivity.class, 0, intent -> putExistAccountInfo(accountInfo, intent));
        finish();
    }

    private static void putExistAccountInfo(AccountInfo info, Intent intent){
        intent.putExtra(INTENT_ACCOUNT_INFO, info);
    }

    private void updateSignUpButton(){
        // Sign-up is enabled only when both checks pass; either flag false disables it.
        if (accountValid && passwordValid) {
            btSignUp.setEnabled(true);
        } else {
            btSignUp.setEnabled(false);
        }
    }
}
