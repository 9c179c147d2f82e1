/*
 * First sign-up step: packs account, password and type into one AccountInfo, checks that the
 * account is free, and only then asks for a code. The spinner stays up across both requests, and
 * the same AccountInfo goes to whichever page comes next.
 */
package com.taltalia.qvfun.account.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.account.contract.AccountSignUpContract;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public class AccountSignUpPresenter extends MvpPresenter<AccountSignUpContract.Model, AccountSignUpContract.View>
        implements AccountSignUpContract.Presenter {
    /**
     * Defaults to 0, which is TYPE_EMAIL, if setAccountType is never called.
     */
    private int accountType;

    public AccountSignUpPresenter(AccountSignUpContract.Model model, AccountSignUpContract.View view) {
        super(model, view);
    }

    @Override
    public void setAccountType(int type) {
        accountType = type;
    }

    @Override
    public void signUp(String account, String password) {
        AccountInfo info = new AccountInfo(account, password, accountType);
        getView().showLoading();
        getModel().checkAccount(account, result -> {
            if (getView() == null) {
                return;
            }
            // Three outcomes. A failed check shows its code, and a taken account goes to the
            // exists page. A free account keeps the spinner up for the code request, which
            // onCodeSent hides later.
            if (!result.retSuccess()) {
                getView().hideLoading();
                getView().showMessage(DeviceManager.getInstance().getRetString(result.getCode()));
            } else if (result.getResult()) {
                getView().hideLoading();
                getView().toAccountExist(info);
            } else {
                getModel().sendVerifyCode(account, code -> onCodeSent(code, info));
            }
        });
    }

    private void onCodeSent(int code, AccountInfo info) {
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        if (code == 0) {
            getView().toVerify(info);
        } else {
            getView().showMessage(DeviceManager.getInstance().getRetString(code));
        }
    }
}
