/*
 * Inflates a password form and a quick-unlock button and reports both through one listener, always
 * with the lockCode last given to setDevice. setDevice and setHDirectUnlock each store their flag
 * and rerun updateForms, so they can be called in either order. setMode disables both buttons
 * while an unlock runs, and reset clears the typed password; nothing here clears it after a send.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * Opens a door lock of the device: by typing its unlock password, or by a quick unlock (the
 * stored password, after a fingerprint) when the device allows quick unlock. In direct mode
 * (landscape) only the quick unlock is offered when it is allowed.
 */
public class UnlockLayout extends LinearLayout {
    public interface UnlockItemClickListener {
        void onPasswordUnlock(String pwd, int lockCode, boolean encrypted);

        void onQuickUnlock(int lockCode, boolean fingerprint);
    }

    private final EditText passwordEdit;
    private final View unlockButton;
    private final View quickUnlockButton;
    private final View passwordForm;
    private UnlockItemClickListener itemClickListener;
    /**
     * Stays 0 until setDevice is called, so an earlier click reports lock 0.
     */
    private int lockCode;
    private boolean quickUnlock;
    private boolean directUnlock;

    public UnlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.publico_unlock_layout, this, true);
        passwordForm = findViewById(R.id.ll_unlock_password);
        passwordEdit = findViewById(R.id.et_unlock_password);
        unlockButton = findViewById(R.id.bt_unlock);
        quickUnlockButton = findViewById(R.id.bt_quick_unlock);
        unlockButton.setOnClickListener(v -> onUnlockClick());
        quickUnlockButton.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // This button always passes true for fingerprint.
                itemClickListener.onQuickUnlock(lockCode, true);
            }
        });
    }

    public void setItemClickListener(UnlockItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Mode 1 is an unlock in progress: the buttons wait until another mode comes.
     */
    public void setMode(int mode) {
        unlockButton.setEnabled(mode != 1);
        quickUnlockButton.setEnabled(mode != 1);
    }

    /**
     * The lock to open (the device's channel) and whether the device allows quick unlock.
     */
    public void setDevice(int index, Device device) {
        this.lockCode = index;
        // device must not be null, since its quick-unlock flag is read here.
        this.quickUnlock = device.isQuickUnlock();
        updateForms();
    }

    public void setHDirectUnlock(boolean directUnlock) {
        this.directUnlock = directUnlock;
        updateForms();
    }

    public void reset() {
        passwordEdit.setText("");
    }

    private void updateForms() {
        quickUnlockButton.setVisibility(quickUnlock ? VISIBLE : GONE);
        // The form hides only when both flags are true. If either flag is false the form stays
        // visible, so a device without quick unlock always shows the password field.
        passwordForm.setVisibility(directUnlock && quickUnlock ? GONE : VISIBLE);
    }

    private void onUnlockClick() {
        String password = passwordEdit.getText().toString();
        // An empty field or a missing listener sends nothing, and the typed text is kept.
        if (TextUtils.isEmpty(password) || itemClickListener == null) {
            return;
        }
        // The password goes out as typed, with encrypted always false.
        itemClickListener.onPasswordUnlock(password, lockCode, false);
    }
}
