/*
 * Wraps one inflated layout whose title, message, input field and two buttons are looked up once
 * in the constructor and then filled by setters. Each setter makes its view visible, so a part
 * that is never set keeps the visibility the layout gives it. Button setters bind the click to a
 * Runnable and never dismiss by themselves; DialogHelper builds the usual confirm/cancel dialog on
 * top, closing first and then running the action. setHighlightTexts reads the message already set,
 * so it must follow setMessage.
 */
package com.taltalia.qvfun.publico.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.LinkText;

/**
 * The app's dialog: a title, a message, an optional input field and up to two buttons. A button
 * runs its action and leaves closing to it. The input text stays readable after dismiss.
 */
public class MessageDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final EditText etInput;
    private final Button btConfirm;
    private final Button btCancel;

    public MessageDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_message);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvMessage = findViewById(R.id.tv_dialog_message);
        etInput = findViewById(R.id.et_dialog_input);
        btConfirm = findViewById(R.id.bt_dialog_confirm);
        btCancel = findViewById(R.id.bt_dialog_cancel);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        tvMessage.setText(messageId);
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the input field (or hides it).
     */
    public void setInputEnable(boolean enable) {
        etInput.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setInputHint(int hintId) {
        etInput.setHint(hintId);
    }

    /**
     * Caps the input at maxLength characters and drops any character matching regex.
     */
    public void setInputFilter(int maxLength, String regex) {
        // Runs on each edited chunk [start, end): it deletes every regex match and returns null
        // when nothing was removed, which keeps the source as typed. Example: the regex "[^0-9]"
        // turns a pasted "a1b2" into "12".
        InputFilter strip = (source, start, end, dest, dstart, dend) -> {
            String text = source.subSequence(start, end).toString();
            String kept = text.replaceAll(regex, "");
            return kept.equals(text) ? null : kept;
        };
        // Filters run in array order, so the length cap counts the text left after stripping.
        // setFilters also replaces any filters set before, including one from the layout.
        etInput.setFilters(new InputFilter[]{strip, new InputFilter.LengthFilter(maxLength)});
    }

    public String getInputText() {
        return etInput.getText().toString();
    }

    public void setConfirmButton(int textId, Runnable action) {
        setButton(btConfirm, textId, action);
    }

    public void setCancelButton(int textId, Runnable action) {
        setButton(btCancel, textId, action);
    }

    private static void setButton(Button button, int textId, Runnable action) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        // The click only runs the action; closing the dialog is up to that action.
        button.setOnClickListener(v -> action.run());
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Works like setConfirmButton but takes the button text as a literal string.
     */
    public void setPositiveButton(String text, Runnable action) {
        btConfirm.setText(text);
        btConfirm.setVisibility(View.VISIBLE);
        btConfirm.setOnClickListener(v -> action.run());
    }

    public static class DialogHelper {

        /**
         * A dialog with the message and Confirm/Cancel buttons; each button closes it and then
         * runs its action.
         */
        public static MessageDialog create(Activity activity, int messageId, Runnable onConfirm, Runnable onCancel) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(messageId);
            // Dismissing before the action lets the action open another dialog or finish the
            // screen while this one is already gone.
            dialog.setConfirmButton(R.string.key_confirm, () -> {
                dialog.dismiss();
                onConfirm.run();
            });
            dialog.setCancelButton(R.string.key_cancel, () -> {
                dialog.dismiss();
                onCancel.run();
            });
            return dialog;
        }

        /**
         * Shows the message with Confirm, which runs onConfirm, and Cancel, which only closes it.
         */
        public static MessageDialog showConfirm(Context context, int messageId, Runnable onConfirm) {
            // The context is cast to Activity, so it must be one, or this throws
            // ClassCastException.
            MessageDialog dialog = create((Activity) context, messageId, onConfirm, () -> {
            });
            dialog.show();
            return dialog;
        }
    }

    /**
     * Fills the input field, e.g. with the value being edited.
     */
    public void setInputText(String text) {
        etInput.setText(text);
        // Puts the cursor after the last character so the user can keep typing.
        etInput.setSelection(etInput.length());
    }

    /**
     * Colours the spans' texts where they appear in the message.
     */
    public void setHighlightTexts(LinkText.LinkSpan... spans) {
        // Works on the message text present now; a later setMessage replaces that text and its
        // colouring with it.
        LinkText.setLinkText(tvMessage, tvMessage.getText().toString(), spans);
    }
}
