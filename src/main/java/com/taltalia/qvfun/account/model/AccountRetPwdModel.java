/*
 * Supplies the first reset step with a single call that asks for a code with the purpose "reset"
 * through the helper in AccountModel.
 */
package com.taltalia.qvfun.account.model;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.account.contract.AccountRetPwdContract;

public class AccountRetPwdModel extends AccountModel implements AccountRetPwdContract.Model {

    @Override
    public void sendVerifyCode(String account, SimpleLoadListener listener) {
        sendVerifyCode(account, "reset", listener);
    }
}
