/*
 * Gives the account models two helpers. send wraps a prepared request body in a task and hands it
 * to the shared dispatcher. sendVerifyCode builds the code request for a purpose and routes it
 * through send, so subclasses only choose the purpose.
 */
package com.taltalia.qvfun.account.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvweb.publico.common.UpChannelManager;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;

/**
 * Base of the account models: the cloud account requests made before anyone is signed in.
 */
public class AccountModel extends BaseModel {

    /**
     * Sends a request that needs no session and answers with its code only.
     */
    protected void send(QvRequestBody body, SimpleLoadListener listener) {
        // The callback drops the JSON reply, so callers of send see only the numeric result code.
        RequestDispatcher.getInstance().send(new UpChannelManager.Task(body, false, false, false,
                (code, json) -> listener.onResult(code)));
    }

    /**
     * Has the cloud send a verification code to the account (by mail or text message).
     *
     * @param purpose "register" for a free account, "reset" for a registered one
     */
    protected void sendVerifyCode(String account, String purpose, SimpleLoadListener listener) {
        send(UserAuthRequestHelper.sendVerifyCode(account, purpose), listener);
    }
}
