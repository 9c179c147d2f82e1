/*
 * Backs the first sign-up step. checkAccount asks the cloud whether the account exists and turns
 * the parsed AccountCheckResp into a plain Boolean. sendVerifyCode asks for a "register" code.
 */
package com.taltalia.qvfun.account.model;

import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.account.contract.AccountSignUpContract;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.response.AccountCheckResp;

public class AccountSignUpModel extends AccountModel implements AccountSignUpContract.Model {

    @Override
    public void checkAccount(String account, LoadListener<Boolean> listener) {
        RequestDispatcher dispatcher = RequestDispatcher.getInstance();
        // The listener is also handed to the task itself. The lambda reads isExist from the parsed
        // reply, so a true result means the account is already taken.
        dispatcher.send(dispatcher.createTask(UserAuthRequestHelper.checkAccount(account), false, true, false,
                AccountCheckResp.class, listener,
                result -> listener.onResult(new QvResult<>(result.getResult().getContent().isExist()))));
    }

    @Override
    public void sendVerifyCode(String account, SimpleLoadListener listener) {
        sendVerifyCode(account, "register", listener);
    }
}
