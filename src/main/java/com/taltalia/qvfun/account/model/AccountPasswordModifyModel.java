/*
 * Sends the current and new passwords in one request, each hashed with SHA-256. After a success it
 * stores the new plain password against the current user's id.
 */
package com.taltalia.qvfun.account.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvfun.account.contract.AccountPasswordModifyContract;
import com.taltalia.qvfun.publico.sdk.SessionManager;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;

/**
 * Changes the password of the account signed in to the cloud; the next start signs in with the new
 * one.
 */
public class AccountPasswordModifyModel extends BaseModel implements AccountPasswordModifyContract.Model {

    @Override
    public void modifyPassword(String currentPassword, String newPassword, SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.modifyPassword(
                QvEncrypt.sha256(currentPassword), QvEncrypt.sha256(newPassword)), code -> {
            // Only a 0 code replaces the stored sign-in; on failure the old entry stays. The
            // listener hears the code in both cases.
            if (code == 0) {
                SessionManager.getInstance().saveSignIn(UserManager.getCurrentUser().getId(), newPassword);
            }
            listener.onResult(code);
        });
    }
}
