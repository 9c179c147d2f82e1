/*
 * Shows a short toast only when NetUtil reports the type "NONE"; any other answer, null included,
 * shows nothing. Nothing is returned, so the caller goes on either way.
 */
package com.taltalia.qvfun.publico.util;

import android.content.Context;
import android.widget.Toast;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.NetUtil;

/**
 * Tells the user when the phone has no network, before a device is reached through it.
 */
public final class NetworkSettingsUtil {
    private NetworkSettingsUtil() {
    }

    public static void showNetworkTip(Context context) {
        if ("NONE".equals(NetUtil.getNetworkType(context))) {
            Toast.makeText(context, R.string.key_network_none, Toast.LENGTH_SHORT).show();
        }
    }
}
