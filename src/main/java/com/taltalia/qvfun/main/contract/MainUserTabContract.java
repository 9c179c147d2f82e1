/*
 * Declares the user tab's roles. The view receives plain values such as the nickname, the device
 * count and the push state, and the presenter takes a User to show along with the tab's actions.
 */
package com.taltalia.qvfun.main.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.publico.entity.User;

/**
 * The user tab: what it shows (MainUserView), the pages it opens (MainUserNavigator) and what its
 * presenter does (MainUserPresenterApi).
 */
public interface MainUserTabContract {

    interface MainUserView {
        void showNickname(String nickname);

        void showDeviceCount(int count);

        /**
         * 0: guest mode off; 1: guest mode on and signed in; 2: guest mode on and guest.
         */
        void showAccountMode(int mode);

        void setPushSwitch(boolean enabled);
    }

    interface MainUserNavigator {
        /**
         * Opens a page by its class, so the presenter can navigate without holding an activity.
         */
        void startActivity(Class<?> activityClass);
    }

    interface MainUserPresenterApi extends BasePresenter {
        void showUserInfo(User user);

        void start();

        void togglePush();

        void openShareManager();
    }
}
