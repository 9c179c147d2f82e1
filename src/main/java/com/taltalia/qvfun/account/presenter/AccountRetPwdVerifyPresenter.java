/*
 * Drives the reset verify page. setAccountInfo must be called first, since resending the code and
 * resetting both read the account from it. A resent code starts the View's countdown, a successful
 * reset calls onResetSuccess, and every failure goes through onError.
 */
package com.taltalia.qvfun.account.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.account.contract.AccountRetPwdVerifyContract;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public class AccountRetPwdVerifyPresenter extends MvpPresenter<AccountRetPwdVerifyContract.Model, AccountRetPwdVerifyContract.View>
        implements AccountRetPwdVerifyContract.Presenter {
    // the cloud's answer for an account it does not know
    private static final int CODE_UNKNOWN_ACCOUNT = 100100002;
    /**
     * Set by setAccountInfo. sendVerifyCode and resetPassword dereference it, so calling either
     * before it throws a NullPointerException.
     */
    private AccountInfo accountInfo;

    public AccountRetPwdVerifyPresenter(AccountRetPwdVerifyContract.Model model, AccountRetPwdVerifyContract.View view) {
        super(model, view);
    }

    @Override
    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    @Override
    public void sendVerifyCode() {
        // Unlike resetPassword, no loading indicator is shown here; a 0 code starts the resend
        // countdown.
        getModel().sendVerifyCode(accountInfo.getAccount(), code -> {
            if (getView() == null) {
                return;
            }
            if (code == 0) {
                getView().startCountdown();
            } else {
                onError(code);
            }
        });
    }

    @Override
    public void resetPassword(String code, String newPassword) {
        getView().showLoading();
        getModel().resetPassword(accountInfo.getAccount(), code, newPassword, result -> {
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            // Here the listener argument is the result code, named result; 0 means the new
            // password was accepted.
            if (result == 0) {
                getView().onResetSuccess();
            } else {
                onError(result);
            }
        });
    }

    /**
     * An account the cloud does not know cannot be reset here: the page closes after the message.
     */
    private void onError(int code) {
        getView().showMessage(DeviceManager.getInstance().getRetString(code));
        if (code == CODE_UNKNOWN_ACCOUNT) {
            getView().closePage();
        }
    }
}
