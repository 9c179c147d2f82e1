/*
 * Immutable holder for account, password and type. It is Serializable so it can travel in an
 * Intent extra between pages.
 */
package com.taltalia.qvfun.account.model.bean;

import java.io.Serializable;

/**
 * The account a sign page works on, handed from page to page as "intent_account_info".
 */
public class AccountInfo implements Serializable {
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PHONE = 1;

    private final String account;
    /**
     * Null on the reset path, where AccountRetPwdPresenter builds it without a password; on
     * sign-up it holds the password typed by the user.
     */
    private final String password;
    // 0: email account, 1: phone account
    private final int type;

    public AccountInfo(String account, String password, int type) {
        this.account = account;
        this.password = password;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }
}
