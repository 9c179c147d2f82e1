/*
 * Adds page opening, result delivery, focus and permission hooks to the app compatibility
 * activity. Every open call builds its intent with createIntent, lets an optional IntentExtras
 * fill it, and then starts it either plainly or for a result. launchActivityForResult parks one
 * ResultCallback, and onActivityResult passes it the answer for the reserved request code and then
 * forgets it. Permission answers always pass through to PermissionHelper, which ignores any code
 * it did not issue.
 */
package com.qing.mvpart.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.taltalia.common.util.PermissionHelper;

/**
 * Framework activity: opens pages (createIntent builds every intent, so a subclass can add the
 * extras all its pages need), delivers page results to a callback, tells one listener when the
 * window gains focus (its size is known then) and hands permission results to PermissionHelper.
 */
public class QvActivity extends AppCompatActivity {
    /**
     * Reserved for launchActivityForResult. If a caller passes this same code to the requestCode
     * form of openActivity while a ResultCallback is pending, that callback takes the result.
     */
    private static final int REQUEST_CODE_CALLBACK = 0x7100;

    public interface OnWindowFocusListener {
        void onWindowFocused();
    }

    /**
     * Told when a screen has entered or left full screen.
     */
    public interface OnFullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    /**
     * Fills the extras of an intent that is about to be started.
     */
    public interface IntentExtras {
        void put(Intent intent);
    }

    /**
     * Receives the result of a page opened with launchActivityForResult.
     */
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private OnWindowFocusListener onWindowFocusListener;
    /**
     * Holds one callback only: launching a second page before the first answers replaces it, so
     * the first callback is never called.
     */
    private ResultCallback resultCallback;

    public void setOnWindowFocusListener(OnWindowFocusListener listener) {
        onWindowFocusListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires every time focus comes back, not just once; losing focus is ignored.
        if (hasFocus && onWindowFocusListener != null) {
            onWindowFocusListener.onWindowFocused();
        }
    }

    protected Intent createIntent(Class<?> clazz) {
        return new Intent(this, clazz);
    }

    public void openActivity(Class<?> clazz) {
        startActivity(createIntent(clazz));
    }

    public void openActivity(Class<?> clazz, IntentExtras extras) {
        Intent intent = createIntent(clazz);
        // Runs after createIntent, so extras may overwrite what a subclass put in; extras must not
        // be null.
        extras.put(intent);
        startActivity(intent);
    }

    /**
     * Opens the page for a result; onActivityResult receives it with requestCode.
     */
    public void openActivity(Class<?> clazz, int requestCode, IntentExtras extras) {
        Intent intent = createIntent(clazz);
        extras.put(intent);
        startActivityForResult(intent, requestCode);
    }

    public void launchActivityForResult(Class<?> clazz, ResultCallback callback) {
        resultCallback = callback;
        startActivityForResult(createIntent(clazz), REQUEST_CODE_CALLBACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CALLBACK && resultCallback != null) {
            // Cleared before the call, so the callback can launch another page and set a new
            // callback without it being wiped.
            ResultCallback callback = resultCallback;
            resultCallback = null;
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
