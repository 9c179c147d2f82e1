/*
 * Backs the reset verify page: one call resends a "reset" code, and the other sets the new
 * password using that code.
 */
package com.taltalia.qvfun.account.model;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvfun.account.contract.AccountRetPwdVerifyContract;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;

public class AccountRetPwdVerifyModel extends AccountModel implements AccountRetPwdVerifyContract.Model {

    @Override
    public void sendVerifyCode(String account, SimpleLoadListener listener) {
        sendVerifyCode(account, "reset", listener);
    }

    @Override
    public void resetPassword(String account, String code, String newPassword, SimpleLoadListener listener) {
        // The helper takes the hashed password before the code, the reverse of this method's own
        // parameter order.
        send(UserAuthRequestHelper.resetPassword(account, QvEncrypt.sha256(newPassword), code), listener);
    }
}
