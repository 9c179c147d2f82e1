/*
 * Adds registration to LoginModel, so one object can register an account and then sign it in.
 * register sends the account, the SHA-256 of the password and the code, and hands back only the
 * result code.
 */
package com.taltalia.qvfun.account.model;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvfun.account.contract.AccountSignUpVerifyContract;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;

public class AccountSignUpVerifyModel extends LoginModel implements AccountSignUpVerifyContract.Model {

    @Override
    public void register(String account, String password, String code, SimpleLoadListener listener) {
        send(UserAuthRequestHelper.register(account, QvEncrypt.sha256(password), code), listener);
    }
}
