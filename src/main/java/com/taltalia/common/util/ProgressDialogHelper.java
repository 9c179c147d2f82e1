/*
 * Keeps the activity that a biometric prompt appears over, and at most one CancellationSignal.
 * Each new prompt takes a fresh signal, which first cancels the previous one. isSupported checks
 * the device without needing an instance.
 */
package com.taltalia.common.util;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

import com.taltalia.qvfun.publico.App;

/**
 * Hosts the system biometric prompt for one screen: BiometricHelper shows the prompt over the
 * activity, and cancel() closes a prompt that is still open.
 */
public class ProgressDialogHelper {
    private final FragmentActivity activity;
    private CancellationSignal cancellationSignal;

    public ProgressDialogHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * A new signal for the next prompt; the previous prompt, if open, is cancelled.
     */
    public CancellationSignal newCancellationSignal() {
        cancel();
        cancellationSignal = new CancellationSignal();
        return cancellationSignal;
    }

    public void cancel() {
        // Skipping a signal that is already cancelled and clearing the field make repeated cancel
        // calls harmless.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        cancellationSignal = null;
    }

    /**
     * True when the phone can check a fingerprint or face now (hardware present and enrolled).
     */
    public static boolean isSupported() {
        // The no-argument canAuthenticate exists from Android 10 (API 29), so older devices report
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        BiometricManager manager = (BiometricManager) App.getContext().getSystemService(Context.BIOMETRIC_SERVICE);
        // A missing biometric service counts as unsupported.
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
