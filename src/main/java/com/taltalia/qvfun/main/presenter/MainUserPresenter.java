/*
 * Presenter for the user tab. It fills in the nickname, device count and account mode from AppData
 * and the given User, reads and flips the push setting stored in PushSettings, and chooses the
 * share screen based on guest status.
 */
package com.taltalia.qvfun.main.presenter;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.main.contract.MainUserTabContract.MainUserPresenterApi;
import com.taltalia.qvfun.main.contract.MainUserTabContract.MainUserNavigator;
import com.taltalia.qvfun.main.contract.MainUserTabContract.MainUserView;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.User;
import com.taltalia.qvfun.publico.util.PushSettings;
import com.taltalia.qvfun.share.view.FriendAllShareMangerActivity;
import com.taltalia.qvfun.share.view.ShareDeviceListActivity;

public class MainUserPresenter extends MvpPresenter<MainUserNavigator, MainUserView> implements MainUserPresenterApi{

    public MainUserPresenter(MainUserView view, MainUserNavigator navigator) {
        super(navigator, view);
    }

    @Override
    public void showUserInfo(User user) {
        // A guest still sees a device count, taken from the user when one exists, while the
        // nickname is the "no login" text. A signed-in state with a null user shows an empty
        // nickname and 0.
        if (AppData.isGuest()) {
            getView().showNickname(getString(R.string.key_no_login));
            int deviceCount = 0;
            if (user != null) {
                deviceCount = user.getDeviceCount();
            }
            getView().showDeviceCount(deviceCount);
        } else if (user != null){
            getView().showNickname(user.getNick());
            getView().showDeviceCount(user.getDeviceCount());
        } else {
            getView().showNickname("");
            getView().showDeviceCount(0);
        }

        // Account mode is 0 when guest mode is disabled. When it is enabled, the mode is 2 for a
        // guest and 1 otherwise.
        if (AppData.guestModeEnabled) {
            getView().showAccountMode(AppData.isGuest() ? 2 : 1);
        } else {
            getView().showAccountMode(0);
        }
    }

    @Override
    public void start() {
        getView().setPushSwitch(PushSettings.getInstance().isPushEnabled());
    }

    @Override
    public void togglePush() {
        // The new value is the negation of the stored one. It is written first and then mirrored
        // to the switch, so the switch and the setting agree.
        boolean enablePush = !PushSettings.getInstance().isPushEnabled();
        PushSettings.getInstance().setPushEnabled(enablePush);
        getView().setPushSwitch(enablePush);
    }

    @Override
    public void openShareManager() {
        ((MainUserNavigator)getView()).startActivity(AppData.isGuest() ? ShareDeviceListActivity.class : FriendAllShareMangerActivity.class);
    }
}
