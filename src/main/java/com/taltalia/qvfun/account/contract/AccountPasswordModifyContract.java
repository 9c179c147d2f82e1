/*
 * MVP contract for changing the password. The presenter takes the three form fields, the model
 * sends the current and new passwords with a code-only callback, and the view only hears of
 * success.
 */
package com.taltalia.qvfun.account.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.SimpleLoadListener;

/**
 * Password change of the signed-in user: the current password must be right.
 */
public interface AccountPasswordModifyContract {

    interface Model extends IModel {
        void modifyPassword(String currentPassword, String newPassword, SimpleLoadListener listener);
    }

    interface View extends IView {
        void onModifySuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * The confirmation goes no further than the presenter: the model's call has no parameter
         * for it.
         */
        void modifyPassword(String currentPassword, String newPassword, String confirmPassword);
    }
}
