/*
 * Passes the typed account and password to the model and shows a spinner until it answers. It then
 * either goes to the main page or shows the text for the failure code; a result that arrives after
 * the page is gone is dropped.
 */
package com.taltalia.qvfun.account.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.account.contract.LoginContract;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public class LoginPresenter extends MvpPresenter<LoginContract.Model, LoginContract.View>
        implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.Model model, LoginContract.View view) {
        super(model, view);
    }

    @Override
    public void signIn(String account, String password) {
        getView().showLoading();
        getModel().signIn(account, password, result -> {
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            if (result.retSuccess()) {
                getView().toMain();
            } else {
                getView().showMessage(DeviceManager.getInstance().getRetString(result.getCode()));
            }
        });
    }
}
