/*
 * Turns the cloud user from UserManager.login into the app's User, keeping only account and nick.
 * On success it updates shared app state before the caller's listener runs; a failure only
 * forwards the code.
 */
package com.taltalia.qvfun.account.model;

import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.account.contract.LoginContract;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.MessageLoginState;
import com.taltalia.qvfun.publico.entity.User;
import com.taltalia.qvfun.publico.sdk.SessionManager;
import com.taltalia.qvweb.publico.entity.QvUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs in to the cloud. The signed-in user goes into AppData, is kept for the next start, and
 * MessageLoginState(true) tells the app.
 */
public class LoginModel extends AccountModel implements LoginContract.Model {

    @Override
    public void signIn(String account, String password, LoadListener<User> listener) {
        UserManager.login(account, password, false, (QvResult<QvUser> result) -> {
            // On failure nothing is stored or posted; the listener gets a result that holds only
            // the cloud's code.
            if (!result.retSuccess()) {
                listener.onResult(new QvResult<>(result.getCode()));
                return;
            }
            User user = new User();
            user.setAccount(result.getResult().getAccount());
            user.setNick(result.getResult().getNick());
            // AppData, the saved session, the stored sign-in and the login event are all set
            // before the listener fires. Code run from the listener therefore already finds the
            // user in AppData.
            AppData.setUser(user);
            SessionManager.getInstance().saveSession(user);
            SessionManager.getInstance().saveSignIn(result.getResult().getId(), password);
            EventBus.getDefault().post(new MessageLoginState(true));
            listener.onResult(new QvResult<>(user));
        });
    }
}
