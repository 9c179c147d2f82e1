/*
 * Every bind method wraps a Runnable with onEdit, so the check runs from afterTextChanged after
 * each change and reports to its listener. Nothing runs at bind time. All binds use the single
 * slot CHECK, so binding a second check to a field replaces the first. The base check is a
 * separate InputFilter, which the password bind also installs on both fields.
 */
package com.taltalia.qvfun.publico.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Patterns;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.LinkText;
import com.taltalia.qvfun.publico.view.MyCheckEditView;

/**
 * The checks of the form fields. A check runs on every edit, writes its error under the field and
 * tells its listener whether the input passes; it does not judge the text the field holds when it
 * is bound. The base check refuses the characters no account or password may hold.
 */
public final class InputValidator {
    private static final String CHECK = "check";
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 20;
    private static final String PHONE_PATTERN = "\\+?\\d{6,15}";

    public interface Listener {
        void onCheck(boolean valid);
    }

    private InputValidator() {
    }

    /**
     * Base check: '<', '>' and white space are not taken into the field.
     */
    public static void bindInputCheck(MyCheckEditView view) {
        // setFilters replaces the whole filter array, so any filter put on the input earlier is
        // dropped.
        view.getEtInput().setFilters(new InputFilter[]{InputValidator::refuseIllegal});
    }

    /**
     * InputFilter contract: returning null keeps the typed or pasted text unchanged, and returning
     * other text inserts that in its place. Example: if one of three pasted characters is refused,
     * kept has length 2, not 3, so those two are inserted; typing one allowed character gives 1
     * equal to 1, so the result is null.
     */
    private static CharSequence refuseIllegal(CharSequence source, int start, int end,
                                              Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!LinkText.isIllegal(String.valueOf(c))) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }

    /**
     * Passes while the field holds none of the characters the base check refuses. An empty field
     * passes: the pages answer an empty input themselves.
     */
    public static void bindInputCheck(MyCheckEditView view, Listener listener) {
        view.setCheck(CHECK, onEdit(() -> {
            boolean valid = !LinkText.isIllegal(view.getInputText());
            view.setErrorText(valid ? "" : error(view, R.string.key_input_illegal));
            listener.onCheck(valid);
        }));
    }

    /**
     * Passes while the password has 6 to 20 characters and the confirmation repeats it. Both
     * fields refuse what the base check refuses.
     */
    public static void bindInputCheck(MyCheckEditView password, MyCheckEditView confirm, Listener listener) {
        bindInputCheck(password);
        bindInputCheck(confirm);
        Runnable check = () -> {
            String pwd = password.getInputText();
            String again = confirm.getInputText();
            // Example: "abc" has 3 characters, under 6, so the rule hint shows and the listener
            // hears false. An empty password shows no error but still fails.
            boolean lengthOk = pwd.length() >= PASSWORD_MIN_LENGTH && pwd.length() <= PASSWORD_MAX_LENGTH;
            password.setErrorText(pwd.isEmpty() || lengthOk ? "" : error(password, R.string.key_password_rule_hint));
            confirm.setErrorText(again.isEmpty() || again.equals(pwd) ? "" : error(confirm, R.string.key_password_not_match));
            // Both fields' watchers run this same check, so editing either field refreshes both
            // error lines; changing the password to match the confirmation clears the mismatch
            // error.
            listener.onCheck(lengthOk && again.equals(pwd));
        };
        password.setCheck(CHECK, onEdit(check));
        confirm.setCheck(CHECK, onEdit(check));
    }

    /**
     * Passes while the field is not empty; an emptied field shows emptyMsgRes.
     */
    public static void bindEmptyCheck(MyCheckEditView view, int emptyMsgRes, Listener listener) {
        view.setCheck(CHECK, onEdit(() -> {
            boolean empty = view.getInputText().isEmpty();
            view.setErrorText(empty ? error(view, emptyMsgRes) : "");
            listener.onCheck(!empty);
        }));
    }

    public static void bindPhoneCheck(MyCheckEditView view, Listener listener) {
        bindPattern(view, R.string.key_phone_invalid, true, listener);
    }

    public static void bindEmailCheck(MyCheckEditView view, Listener listener) {
        bindPattern(view, R.string.key_email_invalid, false, listener);
    }

    private static void bindPattern(MyCheckEditView view, int errorRes, boolean phone, Listener listener) {
        view.setCheck(CHECK, onEdit(() -> {
            String text = view.getInputText();
            boolean valid = phone ? isPhone(text) : isEmail(text);
            // An empty field gets no error text yet still reports false, because neither check
            // passes the empty string; the error appears only once something invalid is typed.
            view.setErrorText(text.isEmpty() || valid ? "" : error(view, errorRes));
            listener.onCheck(valid);
        }));
    }

    public static boolean isPhone(String text) {
        // matches needs the whole text to fit: an optional leading '+' and then 6 to 15 digits,
        // nothing else. "+1234567" passes with 7 digits; "12345" (5 digits) and "123 456" (a
        // space) fail.
        return text.matches(PHONE_PATTERN);
    }

    public static boolean isEmail(String text) {
        // The platform's email pattern, matched against the whole text.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private static String error(MyCheckEditView view, int resId) {
        return view.getContext().getString(resId);
    }

    /**
     * Only afterTextChanged runs the check, after the edit has been applied, so getInputText
     * inside the check sees the new value.
     */
    private static TextWatcher onEdit(Runnable check) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                check.run();
            }
        };
    }
}
