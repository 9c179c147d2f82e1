/*
 * First reset step: works out whether the account is a phone number or an email and asks for a
 * reset code. On success it opens the verify page with an AccountInfo that carries the account and
 * type but no password.
 */
package com.taltalia.qvfun.account.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.account.contract.AccountRetPwdContract;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.util.InputValidator;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public class AccountRetPwdPresenter extends MvpPresenter<AccountRetPwdContract.Model, AccountRetPwdContract.View>
        implements AccountRetPwdContract.Presenter {

    public AccountRetPwdPresenter(AccountRetPwdContract.Model model, AccountRetPwdContract.View view) {
        super(model, view);
    }

    /**
     * Sends the code here: the verify page locks its resend button for 60 seconds as it opens.
     */
    @Override
    public void requestReset(String account) {
        // The type is fixed before the request, so the callback uses the value for the account as
        // typed. Anything InputValidator does not call a phone counts as email.
        int type = InputValidator.isPhone(account) ? AccountInfo.TYPE_PHONE : AccountInfo.TYPE_EMAIL;
        getView().showLoading();
        getModel().sendVerifyCode(account, code -> {
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            if (code == 0) {
                getView().toVerify(new AccountInfo(account, null, type));
            } else {
                getView().showMessage(DeviceManager.getInstance().getRetString(code));
            }
        });
    }
}
