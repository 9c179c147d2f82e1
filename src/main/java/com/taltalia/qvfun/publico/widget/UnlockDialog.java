/*
 * Inflates its layout in onCreate, which runs on the first show, so the password field and buttons
 * exist and are wired only from then on.
 */
package com.taltalia.qvfun.publico.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.godrej.seethruplus.R;

/**
 * Asks for a door's unlock password; Unlock hands a non-empty password to the listener and closes.
 */
public class UnlockDialog extends Dialog {
    private OnUnlockListener onUnlockListener;

    public interface OnUnlockListener {
        void onUnlock(String password);
    }

    public UnlockDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);
        EditText etPassword = findViewById(R.id.et_password);
        findViewById(R.id.bt_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.bt_unlock).setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            // An empty password does nothing, and the dialog stays open.
            if (TextUtils.isEmpty(password)) {
                return;
            }
            // The dialog closes before the listener is called, so the listener can open another
            // dialog.
            dismiss();
            if (onUnlockListener != null) {
                onUnlockListener.onUnlock(password);
            }
        });
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        onUnlockListener = listener;
    }
}
