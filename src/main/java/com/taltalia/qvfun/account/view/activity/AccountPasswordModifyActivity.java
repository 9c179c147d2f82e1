/*
 * Lets a signed-in user change their password. Three password fields feed two validity flags, and
 * the confirm button is enabled only while both flags are true. InputValidator reports the
 * new/confirm pair to setNewPasswordValid and the non-empty current field to
 * setCurrentPasswordValid, and each of these recomputes the button. Pressing confirm passes all
 * three texts to the presenter, which calls back onModifySuccess to show a toast and close the
 * screen.
 */
package com.taltalia.qvfun.account.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.account.contract.AccountPasswordModifyContract;
import com.taltalia.qvfun.account.presenter.AccountPasswordModifyPresenter;
import com.taltalia.qvfun.account.model.AccountPasswordModifyModel;
import com.taltalia.qvfun.publico.util.InputValidator;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.view.MyPasswordEditView;

public class AccountPasswordModifyActivity extends TitlebarBaseActivity implements AccountPasswordModifyContract.View {

    @BindView(R.id.et_current)
    MyPasswordEditView etCurrent;
    @BindView(R.id.et_new)
    MyPasswordEditView etNew;
    @BindView(R.id.et_confirm)
    MyPasswordEditView etConfirm;
    @BindView(R.id.bt_confirm)
    Button btConfirm;

    /**
     * Both flags start false, so confirm stays disabled until each check has reported valid input.
     */
    private boolean newPasswordValid = false;
    private boolean currentPasswordValid = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_password_modify;
    }

    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public AccountPasswordModifyContract.Presenter createPresenter() {
        return new AccountPasswordModifyPresenter(new AccountPasswordModifyModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_change_password));
    }

    @Override
    public void initListener() {
        // The new and confirm fields are checked as a pair, so a single callback covers both, for
        // example whether they match.
        InputValidator.bindInputCheck(etNew, etConfirm, this::setNewPasswordValid);
        // An empty current password shows the key_input_empty message and reports invalid.
        InputValidator.bindEmptyCheck(etCurrent, R.string.key_input_empty, this::setCurrentPasswordValid);
    }

    private void setNewPasswordValid(boolean valid) {
        newPasswordValid = valid;
        updateConfirmButton();
    }

    private void setCurrentPasswordValid(boolean valid) {
        currentPasswordValid = valid;
        updateConfirmButton();
    }

    @Override
    public void initData() {
        // Applies the initial false flags to the button before any input arrives.
        updateConfirmButton();
    }

    @Override
    public void onModifySuccess() {
        showToast(R.string.key_modify_success);
        finish();
    }

    @OnClick({R.id.ll_background, R.id.bt_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_background:
                // Tapping the background only dismisses the soft keyboard.
                hideKeyboard();
                break;
            case R.id.bt_confirm:
                AccountPasswordModifyContract.Presenter presenter = (AccountPasswordModifyContract.Presenter) getPresenter();
                // The confirm text is passed along as well, so the presenter receives all three
                // values.
                presenter.modifyPassword(etCurrent.getInputText(), etNew.getInputText(), etConfirm.getInputText());
                break;
        }
    }

    private void updateConfirmButton(){
        btConfirm.setEnabled(newPasswordValid && currentPasswordValid);
    }
}
