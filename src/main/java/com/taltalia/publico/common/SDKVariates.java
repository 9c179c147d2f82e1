package com.taltalia.publico.common;

/**
 * Session values of the SDK, kept by UserManager while an account is signed in.
 */
public class SDKVariates {
    /**
     * Id of the signed-in cloud account; empty when nobody is signed in.
     */
    public static String ACCOUNT_ID = "";

    /**
     * 0 for an ordinary account, 1 for the hidden account that a no-login share created.
     */
    public static int LOGIN_MODE = 0;
}
