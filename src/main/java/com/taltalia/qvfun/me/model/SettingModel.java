/*
 * modifyNickName sends the change through RequestDispatcher, and its callback updates AppData's
 * user before passing the code to the listener. logout clears things in a fixed order: the cloud
 * login, the app's user, the saved session. It then posts the event, so subscribers already see an
 * empty AppData user.
 */
package com.taltalia.qvfun.me.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.MessageLoginState;
import com.taltalia.qvfun.publico.entity.User;
import com.taltalia.qvfun.publico.sdk.SessionManager;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in account: its nickname on the cloud, and signing out.
 */
public class SettingModel extends BaseModel {

    /**
     * Changes the nickname on the cloud; once it is taken, the app's user carries it too.
     */
    public void modifyNickName(String nickName, SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.modifyNickName(nickName), code -> {
            User user = AppData.getUser();
            // Only code 0 counts as success. A null user is skipped, but the listener still gets
            // the code.
            if (code == 0 && user != null) {
                user.setNick(nickName);
            }
            // Called on success and failure alike, with the request's code.
            listener.onResult(code);
        });
    }

    /**
     * Ends the cloud session and forgets the kept account with its devices; MessageLoginState(false)
     * tells the app.
     */
    public void logout() {
        UserManager.logout();
        AppData.setUser(null);
        SessionManager.getInstance().saveSession(null);
        // Posted last, so subscribers read the cleared user and session.
        EventBus.getDefault().post(new MessageLoginState(false));
    }
}
