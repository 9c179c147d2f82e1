package com.taltalia.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.godrej.seethruplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. requestPermissions asks for what the app needs at launch and reports the
 * answer: all granted, some refused but askable again (rationale), or refused for good (denied).
 */
public final class PermissionHelper {
    private static final int REQUEST_CODE = 0x7200;
    private static PermissionResultListener pendingListener;

    public interface PermissionResultListener {
        void onGranted();

        void onRationale(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    private PermissionHelper() {
    }

    /**
     * The permissions the launch screen asks for: the microphone for talk, and notifications from
     * Android 13.
     */
    static String[] launchPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public static void requestPermissions(Activity activity, PermissionResultListener listener) {
        request(activity, launchPermissions(), listener);
    }

    private static void request(Activity activity, String[] permissions, PermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Called by QvActivity with the answer to a request made here.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        PermissionResultListener listener = pendingListener;
        pendingListener = null;
        List<String> rationale = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                rationale.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (rationale.isEmpty() && denied.isEmpty()) {
            listener.onGranted();
        } else if (!rationale.isEmpty()) {
            listener.onRationale(rationale);
        } else {
            listener.onDenied(denied);
        }
    }

    /**
     * Explains why the permissions are needed; its button runs action (usually: ask again).
     */
    public static AlertDialog showPermissionDialog(Activity activity, Runnable action) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.key_permission_hint)
                .setCancelable(false)
                .setPositiveButton(R.string.key_confirm, (dialog, which) -> action.run())
                .show();
    }

    /**
     * Asks for location, which reading the phone's Wi-Fi needs; onGranted runs once it is given.
     */
    public static void requestLocationPermission(Context context, Runnable onGranted) {
        request((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionResultListener() {
            @Override
            public void onGranted() {
                onGranted.run();
            }

            @Override
            public void onRationale(List<String> permissions) {
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    /**
     * Asks for the camera, which scanning a QR code needs; onGranted runs once it is given.
     */
    public static void requestCameraPermission(Context context, Runnable onGranted) {
        requestWith(context, new String[]{Manifest.permission.CAMERA}, new PermissionAdapter(context) {
            @Override
            public void onGranted() {
                onGranted.run();
            }
        });
    }

    /**
     * Asks for the microphone, which talk needs; onGranted runs once it is given.
     */
    public static void requestAudioPermission(Context context, Runnable onGranted) {
        requestWith(context, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionAdapter(context) {
            @Override
            public void onGranted() {
                onGranted.run();
            }
        });
    }

    /**
     * Asks for storage, which snapshots and records need before Android 10 (from Android 10 the
     * app writes its own folders without it); onGranted runs once it is given.
     */
    public static void requestStoragePermission(Context context, Runnable onGranted) {
        requestStoragePermission(context, new PermissionAdapter(context) {
            @Override
            public void onGranted() {
                onGranted.run();
            }
        });
    }

    public static void requestStoragePermission(Context context, PermissionAdapter adapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            adapter.onGranted();
            return;
        }
        requestWith(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, adapter);
    }

    private static void requestWith(Context context, String[] permissions, PermissionAdapter adapter) {
        request((Activity) context, permissions, new PermissionResultListener() {
            @Override
            public void onGranted() {
                adapter.onGranted();
            }

            @Override
            public void onRationale(List<String> permissions) {
                adapter.onDenied(permissions);
            }

            @Override
            public void onDenied(List<String> permissions) {
                adapter.onDeniedForever(permissions);
            }
        });
    }

    /**
     * The answer to one request: granted, refused (may be asked again) or refused for good, which
     * tells the user where to allow it.
     */
    public static class PermissionAdapter {
        private final Context context;

        public PermissionAdapter(Context context) {
            this.context = context;
        }

        public void onGranted() {
        }

        public void onDenied(List<String> deniedPermissions) {
        }

        public void onDeniedForever(List<String> deniedPermissions) {
            Toast.makeText(context, R.string.key_permission_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
