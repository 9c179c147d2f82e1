/*
 * The presenter fills the View from the User it is given and handles the nickname change and
 * logout. markLoginChanged is the View's hook for a change of login.
 */
package com.taltalia.qvfun.me.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvfun.publico.entity.User;

/**
 * Account settings: the signed-in account and its nickname, and logout.
 */
public interface SettingContract {

    interface View extends IView {
        void showAccount(String account);

        void showNickName(String nickName);

        /**
         * Whether the nickname and password can be changed (only with a signed-in account).
         */
        void setEditable(boolean editable);

        void markLoginChanged();
    }

    interface Presenter extends BasePresenter {
        void loadUserInfo(User user);

        void logout();

        void modifyNickName(String nickName);
    }
}
