/*
 * Holds SDK-wide switches as public static fields that are not final, so the app can change them
 * at run time, plus a login-mode check over SDKVariates.
 */
package com.taltalia.publico.common;

import android.text.TextUtils;

/**
 * Fixed settings of the SDK.
 */
public class SDKConfig {
    /**
     * When set, a device that took a new network config is reached over the LAN afterwards, so
     * the SDK waits for it to rejoin before answering.
     */
    public static boolean SUPPORT_AUTO_LAN_CONNECT = false;

    /**
     * Seconds to wait for a P2P port before a device counts as unreachable.
     */
    public static int CONNECT_DEVICE_TIMEOUT = 3;

    /**
     * Share mode for friends: the device is shared at once, without an invitation to accept.
     */
    public static int DIRECT_SHARE_DEVICE = 1;

    /**
     * The OEM id this app's share links carry; links of other OEMs are refused.
     */
    public static String OEM_ID = "QvFun";

    /**
     * 0 when an ordinary account is signed in (shares between accounts), 1 otherwise (no-login
     * shares).
     */
    public static int getLoginMode() {
        // For example after logout ACCOUNT_ID is empty, giving 1; after an ordinary login it is
        // set and LOGIN_MODE is 0, giving 0.
        return TextUtils.isEmpty(SDKVariates.ACCOUNT_ID) ? 1 : SDKVariates.LOGIN_MODE;
    }
}
