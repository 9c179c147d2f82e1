/*
 * Sign-in page: each field gets an input check and an empty check whose callback stores a flag,
 * and the button is enabled only while both flags are true. A tap on the button hides the keyboard
 * and passes the typed text to LoginPresenter. The two links open the sign-up and reset pages.
 */
package com.taltalia.qvfun.account.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.account.common.BaseSignActivity;
import com.taltalia.qvfun.account.contract.LoginContract;
import com.taltalia.qvfun.account.model.LoginModel;
import com.taltalia.qvfun.account.presenter.LoginPresenter;
import com.taltalia.qvfun.publico.util.InputValidator;
import com.taltalia.qvfun.publico.view.MyCheckEditView;

/**
 * Sign-in with an email or phone account and its password. Opens sign-up and the password reset;
 * the reset flow comes back here ("intent_login") with its account filled in.
 */
public class LoginActivity extends BaseSignActivity implements LoginContract.View {
    @BindView(R.id.cev_account)
    MyCheckEditView cevAccount;
    @BindView(R.id.cev_password)
    MyCheckEditView cevPassword;
    @BindView(R.id.bt_login)
    Button btLogin;

    /**
     * Both flags start false, so the button stays disabled until each field's empty check reports
     * valid.
     */
    private boolean accountValid = false;
    private boolean passwordValid = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public LoginContract.Presenter createPresenter() {
        return new LoginPresenter(new LoginModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSignView();
        setTitleText(getString(R.string.key_login));
    }

    @Override
    public void initListener() {
        InputValidator.bindInputCheck(cevAccount);
        InputValidator.bindEmptyCheck(cevAccount, R.string.key_input_empty, valid -> {
            accountValid = valid;
            updateLoginButton();
        });
        InputValidator.bindInputCheck(cevPassword);
        InputValidator.bindEmptyCheck(cevPassword, R.string.key_input_empty, valid -> {
            passwordValid = valid;
            updateLoginButton();
        });
    }

    @Override
    public void initData() {
        // The account is prefilled only when both the extra and accountInfo are present; the
        // password field is never prefilled.
        if (getIntent().getBooleanExtra("intent_login", false) && accountInfo != null) {
            cevAccount.setEditText(accountInfo.getAccount());
        }
        // Sets the button from the current flags once, in case no field callback has run yet.
        updateLoginButton();
    }

    @OnClick({R.id.bt_login, R.id.tv_sign_up, R.id.tv_forget_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // Sends the fields' text as typed; apart from the button being enabled, no other
                // check runs before the request.
                hideKeyboard();
                ((LoginContract.Presenter) getPresenter()).signIn(cevAccount.getInputText(), cevPassword.getInputText());
                break;
            case R.id.tv_sign_up:
                openActivity(AccountSignUpActivity.class);
                break;
            case R.id.tv_forget_password:
                openActivity(AccountRetPwdActivity.class);
                break;
        }
    }

    /**
     * Called from both field callbacks and from initData, so the button always reflects the latest
     * pair of flags.
     */
    private void updateLoginButton() {
        btLogin.setEnabled(accountValid && passwordValid);
    }
}
