/*
 * Shows a short toast from a string resource or plain text, always through the application context
 * rather than a caller's activity.
 */
package com.taltalia.common.util;

import android.widget.Toast;

import com.taltalia.qvfun.publico.App;

/**
 * Short toasts from anywhere, on the application context.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
