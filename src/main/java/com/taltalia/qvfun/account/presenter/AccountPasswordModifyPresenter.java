/*
 * Checks that the new password was typed the same twice, then asks the model to change it. A
 * spinner shows until the code returns, and the presenter then reports success or turns the code
 * into a message.
 */
package com.taltalia.qvfun.account.presenter;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.account.contract.AccountPasswordModifyContract;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public class AccountPasswordModifyPresenter extends MvpPresenter<AccountPasswordModifyContract.Model, AccountPasswordModifyContract.View>
        implements AccountPasswordModifyContract.Presenter {

    public AccountPasswordModifyPresenter(AccountPasswordModifyContract.Model model, AccountPasswordModifyContract.View view) {
        super(model, view);
    }

    @Override
    public void modifyPassword(String currentPassword, String newPassword, String confirmPassword) {
        // A mismatch is caught locally, so no request is sent. newPassword must not be null here,
        // or equals throws.
        if (!newPassword.equals(confirmPassword)) {
            getView().showMessage(R.string.key_password_not_match);
            return;
        }
        getView().showLoading();
        getModel().modifyPassword(currentPassword, newPassword, code -> {
            // The page may have closed while the request ran; in that case the result is dropped.
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            if (code == 0) {
                getView().onModifySuccess();
            } else {
                getView().showMessage(DeviceManager.getInstance().getRetString(code));
            }
        });
    }
}
