/*
 * Reads the active network's type through the older NetworkInfo API, and turns ConnectivityManager
 * callbacks into EventBus events on the main thread.
 */
package com.taltalia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.taltalia.qvfun.publico.entity.eventBus.MessageNetworkChange;

import org.greenrobot.eventbus.EventBus;

/**
 * The phone's network: what kind it is now, and a watcher that posts MessageNetworkChange when a
 * network comes or goes.
 */
public final class NetUtil {
    private NetUtil() {
    }

    /**
     * "WIFI", "MOBILE", "OTHER", or "NONE" without a connected network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is not yet connected counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            // Any other connected type, such as Ethernet, is OTHER.
            default:
                return "OTHER";
        }
    }

    /**
     * Started once with the app. The events are posted on the main thread.
     */
    public static void watchNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // Network callbacks arrive on a ConnectivityManager thread, so each event is posted
        // through this main-thread handler before EventBus sees it.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Only networks with the internet capability are watched.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        manager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Called once for each network that qualifies, so with Wi-Fi and mobile both up,
                // two true events are posted.
                mainHandler.post(() -> EventBus.getDefault().post(new MessageNetworkChange(true)));
            }

            @Override
            public void onLost(Network network) {
                // Reports that one network went; another may still be up, so false does not mean
                // the phone is offline.
                mainHandler.post(() -> EventBus.getDefault().post(new MessageNetworkChange(false)));
            }
        });
    }
}
