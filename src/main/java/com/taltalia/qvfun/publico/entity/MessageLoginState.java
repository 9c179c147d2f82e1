/*
 * Immutable event object carrying one flag, fixed when it is made and read through isLogin.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * EventBus message: the user signed in (true) or out (false).
 */
public class MessageLoginState {
    private final boolean login;

    public MessageLoginState(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
