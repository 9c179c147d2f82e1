/*
 * MVP contract for the second reset step. The presenter methods take no account, while both model
 * methods take it explicitly, so the presenter supplies it from what it holds.
 */
package com.taltalia.qvfun.account.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.account.model.bean.AccountInfo;

/**
 * Password reset, step two: the code sent to the account sets the new password; the code can be
 * sent again.
 */
public interface AccountRetPwdVerifyContract {

    interface Model extends IModel {
        void sendVerifyCode(String account, SimpleLoadListener listener);

        void resetPassword(String account, String code, String newPassword, SimpleLoadListener listener);
    }

    interface View extends IView {
        void onResetSuccess();

        void startCountdown();

        void closePage();

        /**
         * Redeclared from IView, so this contract states that the view shows messages by string
         * resource id.
         */
        @Override
        void showMessage(int strResId);
    }

    interface Presenter extends BasePresenter {
        /**
         * The other two presenter calls have no account parameter; this sets the AccountInfo they
         * work on.
         */
        void setAccountInfo(AccountInfo accountInfo);

        void sendVerifyCode();

        void resetPassword(String code, String newPassword);
    }
}
