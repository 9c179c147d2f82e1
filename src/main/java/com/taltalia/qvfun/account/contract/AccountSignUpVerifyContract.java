/*
 * Declares the last sign-up step. Its Model and View extend the sign-in ones, so the Model that
 * registers the account can then sign the user in, and the View can go to the main page.
 */
package com.taltalia.qvfun.account.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.account.model.bean.AccountInfo;

/**
 * Sign-up, last step: the code sent to the account registers it, then the new user is signed in.
 */
public interface AccountSignUpVerifyContract {

    interface Model extends LoginContract.Model {
        void register(String account, String password, String code, SimpleLoadListener listener);
    }

    interface View extends LoginContract.View {
    }

    interface Presenter extends BasePresenter {
        void confirm(AccountInfo accountInfo, String code);
    }
}
