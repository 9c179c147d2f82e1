/*
 * Static, stateless helpers for the device screens. The one with a flow is authenticate: it
 * refuses at once when the phone cannot show a prompt, and otherwise builds a system prompt whose
 * second button depends on passwordFallback. It then starts the prompt with the helper's
 * cancellation signal and turns each outcome into one call on the callback.
 */
package com.taltalia.qvfun.publico.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.ProgressDialogHelper;

import java.io.File;

/**
 * The phone's biometric check (through the system prompt), and two small view helpers the device
 * screens share: the cover image of a device and the on/off look of a switch row.
 */
public final class BiometricHelper {
    private BiometricHelper() {
    }

    /**
     * Results of authenticate. onError(int) carries a string resource that says what went wrong;
     * onCancel is a cancel without the password choice; onMessage is the prompt's hint.
     */
    public interface BiometricCallback {
        default void onSuccess() {
        }

        default void onError(int code) {
        }

        default void onFailed() {
        }

        default void onMessage(String msg) {
        }

        default void onCancel() {
        }

        default void onError(String msg) {
        }
    }

    /**
     * Shows the biometric prompt over the helper's activity. With passwordFallback the prompt's
     * second button offers the password, and closing the prompt reports onError so the caller can
     * ask for it; without it the button only cancels.
     */
    public static void authenticate(ProgressDialogHelper helper, boolean passwordFallback, BiometricCallback callback) {
        // BiometricPrompt exists only from Android 9 (P), so older phones get the not-supported
        // message through onError(int), and no prompt is built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !ProgressDialogHelper.isSupported()) {
            callback.onError(R.string.key_biometric_not_support);
            return;
        }
        Context context = helper.getActivity();
        // passwordFallback changes only this button's label here; the button's own click listener
        // is empty.
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(R.string.key_biometric_title))
                .setNegativeButton(context.getString(passwordFallback ? R.string.key_enter_password : R.string.key_cancel),
                        context.getMainExecutor(), (dialog, which) -> { })
                .build();
        // Passing the main executor makes every callback method below run on the main thread, so
        // the caller can update views from them directly.
        prompt.authenticate(helper.newCancellationSignal(), context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // A biometric that is read but not recognised; the prompt stays up for another
                // try, so this may come several times before a final result.
                callback.onFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onMessage(String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // These three codes count as the user backing out, not as a failure. With fallback
                // on, a cancel becomes onError(key_enter_password) so the caller can switch to the
                // password; without it, the callback gets onCancel. Any other code gives
                // onError(key_biometric_fail).
                boolean canceled = errorCode == BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON
                        || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED;
                if (canceled && !passwordFallback) {
                    callback.onCancel();
                } else {
                    callback.onError(canceled ? R.string.key_enter_password : R.string.key_biometric_fail);
                }
            }
        });
    }

    /**
     * Shows the snapshot at path as a device's cover, or the placeholder when there is none; a
     * device that is offline or not bound gets a dimmed cover.
     */
    public static void loadDeviceCover(Context context, ImageView imageView, String path, boolean dimmed) {
        // No path, a path that is not a regular file, or a file BitmapFactory cannot decode all
        // end with the default drawable.
        Bitmap bitmap = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.device_cover_default);
        }
        // Alpha is set on every call, so a reused ImageView that was dimmed before comes back to
        // full opacity.
        imageView.setAlpha(dimmed ? 0.5f : 1f);
    }

    /**
     * A switch row shows on (selected) or off.
     */
    public static void setSwitchState(View view, boolean on) {
        view.setSelected(on);
    }
}
