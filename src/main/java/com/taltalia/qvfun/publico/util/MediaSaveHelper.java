/*
 * Both entry points show the same cancel/confirm dialog and differ only in what confirm does.
 * Listeners are read when confirm is tapped, so they may be set before or after showing, and a
 * null listener makes confirm do nothing. A permission request's answer goes to the activity, not
 * to this class.
 */
package com.taltalia.qvfun.publico.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.godrej.seethruplus.R;

/**
 * Asks before saving media to the phone's album: a dialog with the given message, and on confirm
 * the save runs (the positive-button listener, or the granted listener once the app may write to
 * the album).
 */
public class MediaSaveHelper {
    private static final int REQUEST_CODE_STORAGE = 0x7300;

    public interface OnPositiveClickListener {
        void setDialogPositiveButtonListener();
    }

    /**
     * It must be an Activity whenever requestPermission can reach the request step, because it is
     * cast there.
     */
    private final Context context;
    private OnPositiveClickListener onPositiveClickListener;
    private Runnable onGrantedListener;

    public MediaSaveHelper(Context context) {
        this.context = context;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        onPositiveClickListener = listener;
    }

    public void setOnGrantedListener(Runnable listener) {
        onGrantedListener = listener;
    }

    /**
     * Shows the message; confirming runs the positive-button listener.
     */
    public void show(String message) {
        showConfirm(message, () -> {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.setDialogPositiveButtonListener();
            }
        });
    }

    /**
     * Shows the message; confirming runs the granted listener when the album can be written. Before
     * Android 10 that needs the storage permission: without it the system is asked, and the user
     * saves again once it is granted.
     */
    public void requestPermission(String message) {
        showConfirm(message, () -> {
            // From Android 10 no permission is checked, and the granted listener runs at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                // Returning here means the granted listener does not run for this confirm, even if
                // the user then allows the permission.
                return;
            }
            if (onGrantedListener != null) {
                onGrantedListener.run();
            }
        });
    }

    private void showConfirm(String message, Runnable onConfirm) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.key_cancel, null)
                .setPositiveButton(R.string.key_confirm, (dialog, which) -> onConfirm.run())
                .show();
    }
}
