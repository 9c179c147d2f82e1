/*
 * Checks the rules that switch the account buttons on and off and the messages shown when the
 * cloud refuses, using the same page helpers as the job tests. Fields are changed one at a time,
 * with the error line and the button state read after each change, so the order of typing is part
 * of each case. Further cases show that a wrong sign-up code leaves no account, that the reset
 * request answers empty and unknown accounts without opening a page, and that a touch beside a
 * field hides the keyboard.
 */
package com.taltalia.qvfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.qvfun.account.view.activity.AccountPasswordModifyActivity;
import com.taltalia.qvfun.account.view.activity.AccountRetPwdActivity;
import com.taltalia.qvfun.account.view.activity.AccountSignUpActivity;
import com.taltalia.qvfun.account.view.activity.AccountSignUpVerifyActivity;
import com.taltalia.qvfun.account.view.activity.LoginActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvweb.publico.entity.QvUser;

import org.junit.Test;

/**
 * The checks behind the account buttons and the refusals of the cloud.
 */
public class AccountRulesTest extends AccountPages {

    @Test
    public void passwordChangeIsEnabledOnlyWhileItsChecksPass() {
        // The current password typed below is the account name prefixed with pw-, the password
        // this sign-in uses.
        signIn("hal@example.com");
        AccountPasswordModifyActivity modify = open(AccountPasswordModifyActivity.class);
        type(modify, R.id.et_current, "pw-hal@example.com");
        type(modify, R.id.et_new, "short");
        type(modify, R.id.et_confirm, "short");
        // Five characters is under the 6 to 20 the new password needs, so its field shows the
        // length error and the button stays off.
        assertEquals("Use 6 to 20 characters", error(modify, R.id.et_new));
        assertFalse(enabled(modify, R.id.bt_confirm));
        type(modify, R.id.et_new, "longer1");
        // Once the new password passes, its error clears, but the confirmation still holds the
        // five-character value and now shows a mismatch.
        assertEquals("", error(modify, R.id.et_new));
        assertEquals("The passwords do not match", error(modify, R.id.et_confirm));
        assertFalse(enabled(modify, R.id.bt_confirm));
        type(modify, R.id.et_confirm, "longer1");
        assertTrue(enabled(modify, R.id.bt_confirm));
        // Clearing the current password turns the button off again even with matching new
        // passwords, so every field is checked on each change.
        type(modify, R.id.et_current, "");
        assertEquals("This field cannot be empty", error(modify, R.id.et_current));
        assertFalse(enabled(modify, R.id.bt_confirm));
    }

    @Test
    public void signUpFieldsRefuseSpacesAndAngleBracketsAndNeedMatchingPasswords() {
        AccountSignUpActivity signUp = open(AccountSignUpActivity.class);
        type(signUp, R.id.cev_account, "ivy @exa<mple>.com");
        // The space and both angle brackets are dropped from the account as it is typed.
        assertEquals("ivy@example.com", input(signUp, R.id.cev_account));
        type(signUp, R.id.cev_password, "secret1");
        type(signUp, R.id.cev_confirm_password, "secret2");
        // Differing passwords keep the sign-up button off even with a valid account.
        assertFalse(enabled(signUp, R.id.bt_sign_up));
        type(signUp, R.id.cev_confirm_password, "secret1");
        assertTrue(enabled(signUp, R.id.bt_sign_up));
        // An address with nothing after the at sign turns the button off again.
        type(signUp, R.id.cev_account, "ivy@");
        assertFalse(enabled(signUp, R.id.bt_sign_up));
    }

    @Test
    public void signUpWithWrongCodeRegistersNothing() {
        AccountSignUpActivity signUp = open(AccountSignUpActivity.class);
        type(signUp, R.id.cev_account, "jo@example.com");
        type(signUp, R.id.cev_password, "secret1");
        type(signUp, R.id.cev_confirm_password, "secret1");
        tap(signUp, R.id.bt_sign_up);
        AccountSignUpVerifyActivity verify = follow(signUp, AccountSignUpVerifyActivity.class);
        type(verify, R.id.cev_code, "000000");
        tap(verify, R.id.bt_confirm);
        // The wrong code is refused with a toast and the app stays in guest mode.
        assertEquals("Wrong verification code", toast());
        assertTrue(AppData.isGuest());
        // Signing in to the account answers 100100002, so the refused sign-up registered nothing.
        assertEquals(100100002, load((LoadListener<QvUser> l) -> UserManager.login("jo@example.com", "secret1", false, l)).getCode());
    }

    @Test
    public void resetRequestAnswersEmptyInputAndUnknownAccount() {
        AccountRetPwdActivity reset = open(AccountRetPwdActivity.class);
        // A character is typed and removed so the field has gone through a text change and ends
        // empty.
        type(reset, R.id.cev_account, "x");
        type(reset, R.id.cev_account, "");
        tap(reset, R.id.bt_send_email);
        assertEquals("This field cannot be empty", toast());
        type(reset, R.id.cev_account, "nobody@example.com");
        tap(reset, R.id.bt_send_email);
        // An account the cloud does not know is refused with its own toast.
        assertEquals("The account does not exist", toast());
        // Neither refusal opens another page.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void tapBesideTheFieldHidesTheKeyboard() {
        LoginActivity login = open(LoginActivity.class);
        EditText field = ((MyCheckEditView) login.findViewById(R.id.cev_account)).getEtInput();
        field.requestFocus();
        InputMethodManager imm = login.getSystemService(InputMethodManager.class);
        imm.showSoftInput(field, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A down event at (5, 5) on the whole activity, away from the focused field, is enough to
        // hide the soft keyboard.
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
