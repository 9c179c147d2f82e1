/*
 * Chains two requests: register, then signIn with the same account and plain password from the
 * AccountInfo, keeping one spinner up across both. Either failure shows the cloud's message; only
 * a successful sign-in leaves for the main page.
 */
package com.taltalia.qvfun.account.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.account.contract.AccountSignUpVerifyContract;
import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public class AccountSignUpVerifyPresenter extends MvpPresenter<AccountSignUpVerifyContract.Model, AccountSignUpVerifyContract.View>
        implements AccountSignUpVerifyContract.Presenter {

    public AccountSignUpVerifyPresenter(AccountSignUpVerifyContract.Model model, AccountSignUpVerifyContract.View view) {
        super(model, view);
    }

    /**
     * Registers the account with the code, then signs the new user in with the password given at
     * sign-up.
     */
    @Override
    public void confirm(AccountInfo accountInfo, String code) {
        getView().showLoading();
        getModel().register(accountInfo.getAccount(), accountInfo.getPassword(), code, result -> {
            if (getView() == null) {
                return;
            }
            // A failed registration stops here, so signIn never runs for an account that was not
            // created.
            if (result != 0) {
                getView().hideLoading();
                getView().showMessage(DeviceManager.getInstance().getRetString(result));
                return;
            }
            getModel().signIn(accountInfo.getAccount(), accountInfo.getPassword(), user -> {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // If registering worked but signing in failed, the account now exists yet the user
                // stays on this page with the message.
                if (user.retSuccess()) {
                    getView().toMain();
                } else {
                    getView().showMessage(DeviceManager.getInstance().getRetString(user.getCode()));
                }
            });
        });
    }
}
