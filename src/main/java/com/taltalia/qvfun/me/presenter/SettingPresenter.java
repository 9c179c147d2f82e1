/*
 * Fills the settings view from the given user, signs out through the model, and renames the user.
 * A new name is trimmed and checked here, then sent to the model while the view shows loading. The
 * callback ends the loading and shows the new name on code 0, or otherwise the device manager's
 * text for the code.
 */
package com.taltalia.qvfun.me.presenter;

import android.text.TextUtils;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.me.contract.SettingContract;
import com.taltalia.qvfun.me.model.SettingModel;
import com.taltalia.qvfun.publico.entity.User;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

/**
 * Shows the signed-in account (a guest sees "not signed in" and nothing to change), changes its
 * nickname and signs out.
 */
public class SettingPresenter extends MvpPresenter<SettingModel, SettingContract.View> implements SettingContract.Presenter {

    public SettingPresenter(SettingModel model, SettingContract.View view) {
        super(model, view);
    }

    @Override
    public void loadUserInfo(User user) {
        // Without a user, the nickname field is cleared and locked.
        if (user == null) {
            getView().showAccount(getString(R.string.key_no_login));
            getView().showNickName("");
            getView().setEditable(false);
            return;
        }
        getView().showAccount(user.getAccount());
        getView().showNickName(user.getNick());
        getView().setEditable(true);
    }

    @Override
    public void logout() {
        getModel().logout();
        getView().markLoginChanged();
    }

    @Override
    public void modifyNickName(String nickName) {
        // Only the trimmed name is checked, sent and shown.
        String name = nickName.trim();
        if (TextUtils.isEmpty(name)) {
            getView().showMessage(R.string.key_nick_name_empty);
            return;
        }
        getView().showLoading();
        getModel().modifyNickName(name, code -> {
            // The answer can come after the screen has closed; then nothing is touched, not even
            // the loading state.
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            // Only code 0 counts as success; any other code is turned into text by the device
            // manager.
            if (code == 0) {
                getView().showNickName(name);
            } else {
                getView().showMessage(DeviceManager.getInstance().getRetString(code));
            }
        });
    }
}
