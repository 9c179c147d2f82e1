/*
 * MVP contract for the reset request. The presenter takes the account, the model asks for a code
 * with a code-only callback, and the view moves on with an AccountInfo.
 */
package com.taltalia.qvfun.account.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.account.model.bean.AccountInfo;

/**
 * Password reset, step one: the cloud sends a verification code to the account.
 */
public interface AccountRetPwdContract {

    interface Model extends IModel {
        void sendVerifyCode(String account, SimpleLoadListener listener);
    }

    interface View extends IView {
        void toVerify(AccountInfo accountInfo);
    }

    interface Presenter extends BasePresenter {
        void requestReset(String account);
    }
}
