/*
 * Declares the three roles of the first sign-up step. The Presenter checks the account through the
 * Model and asks for a code only when the account is free. It then sends the View to one of two
 * pages, carrying the same AccountInfo either way.
 */
package com.taltalia.qvfun.account.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.account.model.bean.AccountInfo;

/**
 * Sign-up: an account that is free gets a verification code and goes on to the verify page; one
 * that is taken goes to the "account exists" page.
 */
public interface AccountSignUpContract {

    interface Model extends IModel {
        /**
         * Answers whether the account is registered already.
         */
        void checkAccount(String account, LoadListener<Boolean> listener);

        /**
         * Asks the cloud to send a code to a new account. The listener gets only the result code,
         * and the presenters treat 0 as success.
         */
        void sendVerifyCode(String account, SimpleLoadListener listener);
    }

    interface View extends IView {
        void toVerify(AccountInfo accountInfo);

        void toAccountExist(AccountInfo accountInfo);
    }

    interface Presenter extends BasePresenter {
        void signUp(String account, String password);

        /**
         * 0: email account, 1: phone account.
         */
        void setAccountType(int type);
    }
}
