/*
 * Drives the account screens as Robolectric activities, tapping them the way a user does through
 * the AccountPages helpers, while CloudService answers each request in process. The cases cover
 * sign-in with a wrong and then right password, sign-up by email and by phone through the verify
 * page, the page shown for an already registered account, password reset with its 60-second resend
 * lock, and the in-app password change. The sign-in test also restarts the app in process through
 * startAfresh, checking that a kept session signs in again and is refused once the password is
 * changed elsewhere. Tests that finish signed in call saveSession(null) so the kept session is
 * cleared.
 */
package com.taltalia.qvfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvfun.account.view.activity.AccountExistHintActivity;
import com.taltalia.qvfun.account.view.activity.AccountPasswordModifyActivity;
import com.taltalia.qvfun.account.view.activity.AccountRetPwdActivity;
import com.taltalia.qvfun.account.view.activity.AccountRetPwdVerifyActivity;
import com.taltalia.qvfun.account.view.activity.AccountSignUpActivity;
import com.taltalia.qvfun.account.view.activity.AccountSignUpVerifyActivity;
import com.taltalia.qvfun.account.view.activity.LoginActivity;
import com.taltalia.qvfun.main.DeviceTabTest;
import com.taltalia.qvfun.main.view.LoadingActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.MessageLoginState;
import com.taltalia.qvfun.publico.sdk.SessionManager;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvweb.CloudService;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The account jobs, from the sign-in page the device tab opens (or the password page the settings
 * screen opens), tapped through as a user does, against the cloud stand-in.
 */
public class AccountJobsTest extends AccountPages {
    /**
     * Besides answering the app's requests, the cloud lets tests register accounts and read back
     * the verification code it sent to an account, so the real code can be typed.
     */
    private static final CloudService cloud = CloudService.getInstance();

    /**
     * Keeps the login flag of the last MessageLoginState posted on the default EventBus; it stays
     * null until one arrives, and unboxing null in assertTrue fails the test, so the assert proves
     * an event came and that it reported a sign-in.
     */
    public static class LoginListener {
        Boolean login;

        /**
         * EventBus calls this for each posted MessageLoginState while the listener is registered,
         * which in the sign-in test spans from before the page opens until the tabs are reached.
         */
        @Subscribe
        public void onLogin(MessageLoginState state) {
            login = state.isLogin();
        }
    }

    @Test
    public void signInRefusesWrongPasswordThenKeepsTheUserAndReturnsToTheTabs() {
        cloud.registerAccount("ann@example.com", "secret1", "Ann");
        LoginListener heard = new LoginListener();
        EventBus.getDefault().register(heard);
        LoginActivity login = open(LoginActivity.class);
        // With both fields empty the sign-in button starts disabled.
        assertFalse(enabled(login, R.id.bt_login));
        type(login, R.id.cev_account, "ann@example.com");
        type(login, R.id.cev_password, "secret2");
        tap(login, R.id.bt_login);
        // A wrong password is answered by a toast and the app stays in guest mode.
        assertEquals("Invalid password", toast());
        assertTrue(AppData.isGuest());

        type(login, R.id.cev_password, "secret1");
        tap(login, R.id.bt_login);
        // Unregistering only after the tabs open keeps the listener in place for the event posted
        // during the sign-in.
        MainTabActivity main = follow(login, MainTabActivity.class);
        EventBus.getDefault().unregister(heard);
        assertTrue(heard.login);
        assertEquals("Ann", AppData.getUser().getNick());
        // The user tab reads the same AppData.
        main.findViewById(R.id.tab_user).performClick();
        // Draining the main looper lets the tab switch finish before the user tab's texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", text(main, R.id.tv_nickname));
        assertEquals("Guest mode on, signed in", text(main, R.id.tv_account_mode));

        // Started afresh, the kept session signs in again: the account's cameras are listed and
        // counted.
        DeviceTabTest.bind("cam1", "Front door", 1);
        DeviceTabTest.bind("cam2", "Garden", 1);
        main = startAfresh();
        DeviceTabTest.row(main, "Front door");
        DeviceTabTest.row(main, "Garden");
        main.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both bound cameras are counted on the user tab.
        assertEquals("Devices: 2", text(main, R.id.tv_device_count));

        // Its password changed on another phone, the kept sign-in is refused: the app starts
        // signed out and offers both ways again.
        assertEquals(0, code(l -> RequestDispatcher.getInstance().send(UserAuthRequestHelper.modifyPassword(
                QvEncrypt.sha256("secret1"), QvEncrypt.sha256("secret3")), l)));
        // The restart now finds the kept session refused and starts in guest mode.
        main = startAfresh();
        assertTrue(AppData.isGuest());
        // Both the sign-in and the no-login entries are shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
    }

    /**
     * A new process: the SDK and the app hold nothing; the launch screen waits for the kept
     * session's answer, then opens the tabs.
     */
    private static MainTabActivity startAfresh() {
        // The SDK user, the app user and the device list are all cleared, so anything shown after
        // the launch comes from the session SessionManager restores.
        UserManager.logout();
        AppData.setUser(null);
        DeviceList.setDeviceList(new ArrayList<>(), null);
        // Record audio and notification permissions are granted before the launch screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        // init is called again on the application, as a new process would, before the launch
        // screen is built.
        SessionManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The launch screen must open the tabs, and runFor(300) gives the tab's loading time to
        // finish before the caller reads it.
        MainTabActivity main = follow(open(LoadingActivity.class), MainTabActivity.class);
        runFor(300);
        return main;
    }

    @Test
    public void signUpByEmailWithTheVerifyStep() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_sign_up);
        AccountSignUpActivity signUp = follow(login, AccountSignUpActivity.class);
        // The sign-up button stays disabled until account, password and confirmation are filled.
        assertFalse(enabled(signUp, R.id.bt_sign_up));
        type(signUp, R.id.cev_account, "bob@example.com");
        type(signUp, R.id.cev_password, "secret1");
        type(signUp, R.id.cev_confirm_password, "secret1");
        assertTrue(enabled(signUp, R.id.bt_sign_up));
        tap(signUp, R.id.bt_sign_up);

        AccountSignUpVerifyActivity verify = follow(signUp, AccountSignUpVerifyActivity.class);
        // The sign-up page finishes as the verify page opens.
        assertTrue(signUp.isFinishing());
        // The hint names the account that was typed on the sign-up page, which reaches the verify
        // page through its intent.
        assertEquals("Enter the verification code sent to bob@example.com.", text(verify, R.id.tv_hint));
        type(verify, R.id.cev_code, cloud.getVerifyCode("bob@example.com"));
        tap(verify, R.id.bt_confirm);
        follow(verify, MainTabActivity.class);
        assertEquals("bob@example.com", AppData.getUser().getAccount());
        // Clears the kept session left by the successful sign-up.
        SessionManager.getInstance().saveSession(null);
    }

    @Test
    public void signUpByPhoneAfterSwitchingMode() {
        AccountSignUpActivity signUp = open(AccountSignUpActivity.class);
        type(signUp, R.id.cev_account, "12345678");
        // In the default email mode a phone number gets the email error under the field.
        assertEquals("Enter a valid email address", error(signUp, R.id.cev_account));
        // Switching mode clears the account field, sets its hint to a phone number and makes the
        // link offer email instead.
        tap(signUp, R.id.tv_mode);
        assertEquals("", input(signUp, R.id.cev_account));
        assertEquals("Phone number", ((MyCheckEditView) signUp.findViewById(R.id.cev_account)).getEtInput().getHint().toString());
        assertEquals("Sign up with email", text(signUp, R.id.tv_mode));
        // An international number with a leading plus passes in phone mode.
        type(signUp, R.id.cev_account, "+4915112345678");
        type(signUp, R.id.cev_password, "secret1");
        type(signUp, R.id.cev_confirm_password, "secret1");
        tap(signUp, R.id.bt_sign_up);

        AccountSignUpVerifyActivity verify = follow(signUp, AccountSignUpVerifyActivity.class);
        type(verify, R.id.cev_code, cloud.getVerifyCode("+4915112345678"));
        tap(verify, R.id.bt_confirm);
        follow(verify, MainTabActivity.class);
        assertEquals("+4915112345678", AppData.getUser().getAccount());
        SessionManager.getInstance().saveSession(null);
    }

    @Test
    public void existingAccountGoesToTheExistPageWhichCarriesTheAccountOn() {
        cloud.registerAccount("cat@example.com", "secret1", "Cat");
        AccountSignUpActivity signUp = open(AccountSignUpActivity.class);
        type(signUp, R.id.cev_account, "cat@example.com");
        type(signUp, R.id.cev_password, "secret9");
        type(signUp, R.id.cev_confirm_password, "secret9");
        tap(signUp, R.id.bt_sign_up);

        // A registered account leads to the exist page instead of the verify page.
        AccountExistHintActivity exist = follow(signUp, AccountExistHintActivity.class);
        assertEquals("This email is already registered.", text(exist, R.id.tv_hint));
        assertEquals("Use another email", text(exist, R.id.bt_change));
        tap(exist, R.id.bt_change);
        // The change button returns to sign-up with the account filled in and the sign-up button
        // enabled again.
        AccountSignUpActivity again = follow(exist, AccountSignUpActivity.class);
        assertEquals("cat@example.com", input(again, R.id.cev_account));
        assertTrue(enabled(again, R.id.bt_sign_up));

        // A second exist page is built from the first one's intent, since the first has already
        // left through the change button; the same extras feed the reset path.
        AccountExistHintActivity exist2 = Robolectric.buildActivity(AccountExistHintActivity.class, exist.getIntent()).setup().get();
        tap(exist2, R.id.bt_reset_password);
        AccountRetPwdActivity reset = follow(exist2, AccountRetPwdActivity.class);
        assertEquals("cat@example.com", input(reset, R.id.cev_account));
    }

    /** Sign-in page, "forgot password", the account, send: the verify page with the code sent. */
    static AccountRetPwdVerifyActivity requestReset(String account) {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_forget_password);
        AccountRetPwdActivity reset = follow(login, AccountRetPwdActivity.class);
        // The send button is enabled only once an account is typed.
        assertFalse(enabled(reset, R.id.bt_send_email));
        type(reset, R.id.cev_account, account);
        assertTrue(enabled(reset, R.id.bt_send_email));
        tap(reset, R.id.bt_send_email);
        return follow(reset, AccountRetPwdVerifyActivity.class);
    }

    @Test
    public void requestPasswordResetSendsTheCode() {
        cloud.registerAccount("dan@example.com", "secret1", "Dan");
        AccountRetPwdVerifyActivity verify = requestReset("dan@example.com");
        // The cloud holds a code for the account once the request is sent.
        assertNotNull(cloud.getVerifyCode("dan@example.com"));
        assertEquals("Enter the verification code sent to the email dan@example.com and your new password.",
                text(verify, R.id.tv_hint));
    }

    @Test
    public void resetWithCodeRefusesWrongCodeAndLocksResendFor60Seconds() {
        cloud.registerAccount("fay@example.com", "secret1", "Fay");
        AccountRetPwdVerifyActivity verify = requestReset("fay@example.com");
        // Right after the request the resend button is locked and shows the 60-second count.
        assertFalse(enabled(verify, R.id.bt_send));
        assertEquals("60", text(verify, R.id.bt_send));
        type(verify, R.id.cev_code, "000000");
        type(verify, R.id.cev_password, "newpass1");
        type(verify, R.id.cev_confirm_password, "newpass1");
        tap(verify, R.id.bt_confirm);
        assertEquals("Wrong verification code", toast());

        // idleFor advances the main looper's clock: after 59 seconds the button is still locked,
        // and the 60th second unlocks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(enabled(verify, R.id.bt_send));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(enabled(verify, R.id.bt_send));
        tap(verify, R.id.bt_send);
        // A resend is answered asynchronously, so the test waits until the button locks again and
        // then finds the count back at 60.
        waitFor(() -> !enabled(verify, R.id.bt_send));
        assertEquals("60", text(verify, R.id.bt_send));

        type(verify, R.id.cev_code, cloud.getVerifyCode("fay@example.com"));
        tap(verify, R.id.bt_confirm);
        assertEquals("Reset successful", toast());
        LoginActivity login = follow(verify, LoginActivity.class);
        // The reset ends on the sign-in page with intent_login set and the account filled in, so
        // only the new password is typed.
        assertTrue(login.getIntent().getBooleanExtra("intent_login", false));
        assertEquals("fay@example.com", input(login, R.id.cev_account));
        type(login, R.id.cev_password, "newpass1");
        tap(login, R.id.bt_login);
        follow(login, MainTabActivity.class);
        SessionManager.getInstance().saveSession(null);
    }

    @Test
    public void emptyCodeIsAnsweredWithAMessage() {
        cloud.registerAccount("gus@example.com", "secret1", "Gus");
        AccountRetPwdVerifyActivity verify = requestReset("gus@example.com");
        // A character is typed and removed so the field has gone through a text change and ends
        // empty.
        type(verify, R.id.cev_code, "1");
        type(verify, R.id.cev_code, "");
        type(verify, R.id.cev_password, "newpass1");
        type(verify, R.id.cev_confirm_password, "newpass1");
        tap(verify, R.id.bt_confirm);
        assertEquals("The verification code cannot be empty", toast());
    }

    @Test
    public void changePasswordRefusesWrongCurrentPassword() {
        // The current password typed below is the account name prefixed with pw-, the password
        // this sign-in uses.
        signIn("eve@example.com");
        AccountPasswordModifyActivity modify = open(AccountPasswordModifyActivity.class);
        assertFalse(enabled(modify, R.id.bt_confirm));
        type(modify, R.id.et_current, "not-my-password");
        type(modify, R.id.et_new, "newpass1");
        type(modify, R.id.et_confirm, "newpass1");
        assertTrue(enabled(modify, R.id.bt_confirm));
        tap(modify, R.id.bt_confirm);
        assertEquals("Invalid password", toast());
        // A refused change leaves the page open, while the accepted one below finishes it.
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_current, "pw-eve@example.com");
        tap(modify, R.id.bt_confirm);
        assertEquals("Changed successfully", toast());
        assertTrue(modify.isFinishing());
        UserManager.logout();
        // After signing out, the new password signs the account in.
        assertTrue(load((LoadListener<QvUser> l) -> UserManager.login("eve@example.com", "newpass1", false, l)).retSuccess());
    }
}
