/*
 * Declares the sign-in step: the Presenter hands account and password to the Model, whose listener
 * returns the signed-in User or a failure code. On success the View moves on through toMain.
 */
package com.taltalia.qvfun.account.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.qvfun.publico.entity.User;

/**
 * Sign-in with account and password. A signed-in user is kept for the next start and the app
 * hears of it through MessageLoginState.
 */
public interface LoginContract {

    interface Model extends IModel {
        void signIn(String account, String password, LoadListener<User> listener);
    }

    interface View extends IView {
        void toMain();
    }

    interface Presenter extends BasePresenter {
        void signIn(String account, String password);
    }
}
