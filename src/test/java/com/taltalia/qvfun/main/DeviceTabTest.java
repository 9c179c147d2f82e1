/*
 * Drives the main screen's device tab under Robolectric on a tall 400 by 2400 dp screen, with
 * cameras and accounts held in memory, and checks its rows, hints, icons, menus and the pages it
 * starts. Cameras are bound through AppConfig before or after the tab opens. open builds the tab
 * and runs 300 ms so the first load lands, pullDown asks for a reload, and row, attachment and the
 * text and image helpers read what is laid out. click taps and then runs 300 ms so asynchronous
 * answers can arrive, while next takes the intents the tab started, skipping those without a
 * component. The settings tests reuse open, row, click and next.
 */
package com.taltalia.qvfun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.qvfun.account.view.activity.AccountRetPwdActivity;
import com.taltalia.qvfun.account.view.activity.AccountSignUpActivity;
import com.taltalia.qvfun.account.view.activity.LoginActivity;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceRoomActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.me.model.SettingModel;
import com.taltalia.qvfun.main.view.ScannerActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvfun.push.view.PushCallActivity;
import com.taltalia.qvfun.share.view.FriendsDeviceShareActivity;
import com.taltalia.qvweb.CloudService;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.request.FriendsDeviceAddShareReqContent;
import com.taltalia.testing.StandInTest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The devices tab of the main screen, against the in-memory cameras and cloud.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class DeviceTabTest extends StandInTest {

    @After
    public void restoreSettings() {
        // One test turns error codes off partway through; restoring them after every test keeps a
        // failure there from leaking into later tests.
        AppConfig.getInstance().setShowErrorCode(true);
    }

    /** A camera on the network, bound to the signed-in account as the add screens do. */
    public static InMemoryCamera bind(String umid, String name, int channels, int... abilities) {
        // Every camera here has the password pw and is bound with it; the bind's result code must
        // be 0, and the camera is returned so tests can change its state afterwards.
        InMemoryCamera camera = InMemoryCamera.add(umid, "pw");
        camera.channelNum = channels;
        camera.setAbility(abilities);
        assertEquals(0, code(l -> AppConfig.getInstance().bindDevice(umid, name, "pw", r -> l.onResult(r.getCode()))));
        return camera;
    }

    public static MainTabActivity open() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Runs 300 ms so the tab's first list load has shown before the test reads it.
        runFor(300);
        return activity;
    }

    /** The shown row (or first row) of the device with this name. */
    public static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Looks only at the child views the RecyclerView has laid out, so a device scrolled out of
        // view is not found; contentEquals compares the name with whatever CharSequence the title
        // holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_device_name);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The toast the device's answer brings (the device answers after its route is set up). */
    static String toast() {
        // Waits up to 100 rounds of 50 ms, about 5 s, for a toast, then clears the toasts so the
        // next call sees only a new one; on timeout it returns null.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            runFor(50);
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int image(View parent, int id) {
        // Gives the resource id the shown drawable was made from, so tests compare it with
        // R.drawable constants.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static void click(View parent, int id) {
        // Unlike the settings tests' tap, the click's result is not checked; the 300 ms run gives
        // the device's answer time to show.
        parent.findViewById(id).performClick();
        runFor(300);
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** The next page the activity opened, past the system's permission dialog. */
    public static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents without a component, such as the system permission request, are skipped; null
        // means nothing else was started, which the tests use to check that no page opened. Each
        // call consumes what it returns.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static void assertPage(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    /** Types into the dialog on top and presses its confirm button. */
    static void answerDialog(String input, int confirmId) {
        // The unlock dialog types into et_password and confirms with bt_unlock; every other dialog
        // uses et_dialog_input. The field is waited for up to about 5 s because the dialog may
        // show only after a device answer.
        int fieldId = confirmId == R.id.bt_unlock ? R.id.et_password : R.id.et_dialog_input;
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(fieldId) == null; i++) {
            runFor(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(fieldId)).setText(input);
        click(dialog.getWindow().getDecorView(), confirmId);
    }

    /**
     * The user pulls the list down. The pull's release animation does not run on this host, so the
     * refresh it ends in is handed to the layout's listener as the animation's end would.
     */
    /** Time for the rows' tap throttle (1.5 s) to let the next tap through. */
    static void waitForNextTap() {
        // idleFor moves the looper's clock ahead and runs whatever falls due, so no real time
        // passes; 1600 ms clears the 1.5 s window with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    public static void pullDown(View view) {
        try {
            // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh on it
            // directly; a missing field fails the test with an AssertionError, and the 300 ms run
            // lets the reload answer.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        runFor(300);
    }

    @Test
    public void listsCloudDevicesWithStateAndRefreshes() {
        signIn("ann");
        MainTabActivity activity = open();
        // With no device the add button shows and the list is hidden; once devices are bound and
        // the list is pulled, the button goes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_device_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_list).getVisibility());

        bind("cam1", "Front door", 1);
        bind("nvr1", "Garage", 4);
        bind("cam2", "Garden", 1).setOnline(false);
        pullDown(activity.findViewById(R.id.srl_main));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_device_add).getVisibility());
        View single = row(activity, "Front door");
        assertEquals(View.GONE, single.findViewById(R.id.tv_hint).getVisibility());
        // A one-channel online device shows no hint and the p2p online icon; the four-channel
        // device shows 4 and four channel items; the offline one says Offline with the all-offline
        // icon.
        assertEquals(R.drawable.device_status_p2p_online, image(single, R.id.iv_online_p2p));
        View nvr = row(activity, "Garage");
        assertEquals("4", text(nvr, R.id.tv_channel_number));
        assertEquals(4, ((RecyclerView) nvr.findViewById(R.id.rv_xvr_list)).getAdapter().getItemCount());
        View offline = row(activity, "Garden");
        assertEquals("Offline", text(offline, R.id.tv_hint));
        assertEquals(R.drawable.device_status_offline_all, image(offline, R.id.iv_online_p2p));

        // The cloud fails: with error codes off the cached rows stay and nothing is said; with
        // them on the code is shown.
        CloudService.getInstance().setOutage(-10011);
        AppConfig.getInstance().setShowErrorCode(false);
        // Switching to the user tab and back with codes off shows no toast, and the cached Front
        // door row is still found.
        click(activity, R.id.tab_user);
        click(activity, R.id.tab_devices);
        assertNull(ShadowToast.getLatestToast());
        row(activity, "Front door");
        AppConfig.getInstance().setShowErrorCode(true);
        pullDown(activity.findViewById(R.id.srl_main));
        // With codes on, the pull ends in a toast carrying the outage's code, and the refresh
        // indicator is stopped.
        assertEquals("Failed (-10011)", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_main)).isRefreshing());
    }

    @Test
    public void rowsFollowOnlineDeviceAndBatteryChanges() {
        signIn("ann");
        InMemoryCamera camera = bind("cam1", "Front door", 1, DeviceAbility.BATTERY);
        bind("cam2", "Garden", 1);
        MainTabActivity activity = open();
        // The battery icon stays hidden until a battery reading comes in, even on a device with
        // the BATTERY ability.
        assertEquals(View.GONE, row(activity, "Front door").findViewById(R.id.iv_batter).getVisibility());

        camera.setOnline(false);
        runFor(300);
        // Going offline reaches the row within 300 ms, without any pull.
        assertEquals("Offline", text(row(activity, "Front door"), R.id.tv_hint));
        camera.setOnline(true).setBattery(50, 0, 0);
        // The preview reads the battery; the list hears of the change.
        assertEquals(0, code(l -> DeviceManager.getInstance().queryBatteryInfo(DeviceList.getDevice("cam1"), l)));
        runFor(300);
        View row = row(activity, "Front door");
        assertEquals(View.GONE, row.findViewById(R.id.tv_hint).getVisibility());
        // After queryBatteryInfo reads 50, the row drops its hint and shows icon_device_batter_4.
        assertEquals(R.drawable.icon_device_batter_4, image(row, R.id.iv_batter));

        // The device is removed (as its settings page does): its row goes.
        assertEquals(0, code(l -> DeviceManager.getInstance().unbindDevice(DeviceList.getDevice("cam2"), l)));
        runFor(300);
        // Unbinding the other device leaves a single laid-out row.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_list)).getChildCount());
    }

    @Test
    public void freshStartOffersSignInOrUseWithoutAnAccount() {
        CloudService.getInstance().registerAccount("ann", "pw-ann", "Ann");
        MainTabActivity activity = open();
        // Not signed in and not in guest use, the tab offers login and no login, while the device
        // area and the add button in the title bar are hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_device).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());

        // "login" leads to sign in, sign up and password reset.
        click(activity, R.id.tv_login);
        // The login page is built from the intent the tab started, so the same instance is used
        // again below to sign in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(activity)).setup().get();
        click(login, R.id.tv_sign_up);
        assertPage(AccountSignUpActivity.class, next(login));
        click(login, R.id.tv_forget_password);
        assertPage(AccountRetPwdActivity.class, next(login));

        // "no login": the device area shows, and the user tab says guest.
        click(activity, R.id.tv_no_login);
        // Waits up to about 5 s for the no-login button to hide, since the switch to guest use
        // finishes asynchronously.
        for (int i = 0; i < 100 && activity.findViewById(R.id.tv_no_login).getVisibility() == View.VISIBLE; i++) {
            runFor(50);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_device).getVisibility());
        click(activity, R.id.tab_user);
        assertEquals("Guest mode on, guest", text(activity.getWindow().getDecorView(), R.id.tv_account_mode));

        // Signed in on the login page, the tabs show the account.
        ((MyCheckEditView) login.findViewById(R.id.cev_account)).getEtInput().setText("ann");
        ((MyCheckEditView) login.findViewById(R.id.cev_password)).getEtInput().setText("pw-ann");
        // Signing in starts the tabs again; the loop keeps asking next for up to 100 rounds of 50
        // ms, and a new tab activity is built from that intent.
        click(login, R.id.bt_login);
        Intent tabs = null;
        for (int i = 0; i < 100 && tabs == null; i++) {
            runFor(50);
            tabs = next(login);
        }
        activity = Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get();
        runFor(300);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebar_right).getVisibility());
        click(activity, R.id.tab_user);
        assertEquals("Guest mode on, signed in", text(activity.getWindow().getDecorView(), R.id.tv_account_mode));
    }

    @Test
    public void addDeviceAsksForTheCameraThenScans() {
        MainTabActivity activity = open();
        click(activity, R.id.titlebar_right);
        // The first tap starts the camera permission request, which next skips, so no page has
        // opened yet; granting it and delivering the result with 0, the granted value, opens the
        // scanner. The add button then opens the scanner straight away.
        assertNull(next(activity));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.CAMERA, asked[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{0});
        assertPage(ScannerActivity.class, next(activity));
        click(activity, R.id.bt_device_add);
        assertPage(ScannerActivity.class, next(activity));
    }

    @Test
    public void opensPreviewAndCallAfterThePasswordCheck() {
        MainTabActivity activity = open();
        click(activity, R.id.tv_no_login);
        bind("cam1", "Front door", 1, DeviceAbility.INDOOR_TALK);
        pullDown(activity.findViewById(R.id.srl_main));
        // Two taps inside the tap throttle start a single preview for cam1, with its uid in the
        // intent.
        click(row(activity, "Front door"), R.id.iv_cover);
        click(row(activity, "Front door"), R.id.iv_cover);
        Intent preview = next(activity);
        assertNull("a quick second tap is dropped", next(activity));
        assertPage(ActivityRoutes.PREVIEW_PAGE, preview);
        assertEquals("cam1", preview.getStringExtra("intent_device_uid"));
        // With INDOOR_TALK, the row's inner button opens the call page.
        click(row(activity, "Front door"), R.id.iv_inner);
        assertPage(PushCallActivity.class, next(activity));

        // Unbound from the phone's hidden account elsewhere, the record the phone keeps without an
        // account stays listed, not bound, and asks for the password.
        assertEquals(0, code(l -> AppConfig.getInstance().unbindDevice("cam1", l)));
        pullDown(activity.findViewById(R.id.srl_main));
        // waitForNextTap lets the throttle pass before each tap; a wrong password toasts its
        // failure code and opens nothing, while pw opens the preview and clears the hint.
        assertEquals(activity.getString(R.string.key_enter_password), text(row(activity, "Front door"), R.id.tv_hint));
        waitForNextTap();
        click(row(activity, "Front door"), R.id.tv_device_name);
        answerDialog("wrong", R.id.bt_dialog_confirm);
        assertEquals("Failed (100152003)", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        waitForNextTap();
        click(row(activity, "Front door"), R.id.tv_device_name);
        answerDialog("pw", R.id.bt_dialog_confirm);
        assertPage(ActivityRoutes.PREVIEW_PAGE, next(activity));
        assertEquals(View.GONE, row(activity, "Front door").findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void functionMenuOpensSettingsShareAndSwitchesLayout() {
        signIn("ann");
        bind("nvr1", "Garage", 3);
        MainTabActivity activity = open();
        // a multi-channel device's rows fill the list's width, in either layout
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row(activity, "Garage").getLayoutParams().width);
        // The menu comes from the app's latest popup window; its setting entry opens
        // DeviceConfigActivity with the device's uid.
        click(row(activity, "Garage"), R.id.iv_setting);
        PopupWindow menu = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView(), R.id.tv_device_setting);
        Intent settings = next(activity);
        assertPage(DeviceConfigActivity.class, settings);
        assertEquals("nvr1", settings.getStringExtra("intent_device_uid"));

        click(row(activity, "Garage"), R.id.iv_setting);
        click(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_device_share);
        assertPage(FriendsDeviceShareActivity.class, next(activity));

        click(row(activity, "Garage"), R.id.iv_setting);
        click(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_list_layout);
        // The list layout shows one row per channel, named with CH and the channel number, each
        // filling the width, and the choice is kept on the device as vertical.
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Garage CH3", text(list.getChildAt(2), R.id.xvr_device_name));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getChildAt(2).getLayoutParams().width);
        assertTrue(DeviceList.getDevice("nvr1").isVerticalShowType());
    }

    /** bob shares his device with ann; ann has to accept it. */
    public static void shareWithAnn(String annId, String umid) {
        // Sends a friend device share for umid to the account with annId, with preview permission;
        // it goes out as whoever is signed in, and its code must be 0.
        assertEquals(0, code(l -> RequestDispatcher.getInstance().send(UserAuthRequestHelper.friendDeviceAddShare(umid, null, 0,
                Collections.singletonList(new FriendsDeviceAddShareReqContent.Item(annId, "ann", "preview", null, null))), l)));
    }

    private static String dialogMessage() {
        // Waits up to about 5 s for the latest dialog to carry a message view before reading it.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) == null; i++) {
            runFor(50);
        }
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message);
    }

    @Test
    public void shareInvitationsAreAnsweredAndTheSharesLeaveThePhoneWithTheAccount() {
        String annId = CloudService.getInstance().registerAccount("ann", "pw-ann", "Ann");
        // The phone was used without an account first: Hall is bound to its hidden account.
        MainTabActivity activity = open();
        click(activity, R.id.tv_no_login);
        bind("cam7", "Hall", 1);
        pullDown(activity.findViewById(R.id.srl_main));
        // The sharing account binds three cameras and shares each with the invited account, which
        // then signs in again.
        signIn("bob");
        bind("cam8", "Porch", 1);
        bind("cam9", "Yard", 1);
        bind("cam10", "Shed", 1);
        shareWithAnn(annId, "cam8");
        shareWithAnn(annId, "cam9");
        shareWithAnn(annId, "cam10");
        signInAgain("ann");
        activity = open();
        // Invitations come one dialog at a time in the order they were shared, and no row is
        // listed while the first is open; Porch and Yard are accepted and Shed is declined.
        assertEquals("BOB shared the device Porch with you. Accept it?", dialogMessage());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_list)).getChildCount());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt_dialog_confirm);
        assertEquals("BOB shared the device Yard with you. Accept it?", dialogMessage());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt_dialog_confirm);
        assertEquals("BOB shared the device Shed with you. Accept it?", dialogMessage());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt_dialog_cancel);
        // Ignored, the invitation does not come back.
        pullDown(activity.findViewById(R.id.srl_main));
        // A refresh brings no new dialog, only the two accepted devices are listed, and the
        // account's device count is 2.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, DeviceList.mList.size());
        assertTrue(row(activity, "Porch").isShown());
        assertEquals(2, AppData.getUser().getDeviceCount());

        // ann signs out: her shares leave the phone with her, none is taken for cancelled. Without
        // an account the phone lists only Hall; signed in again she has both shares.
        new SettingModel().logout();
        activity = open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.tv_no_login);
        for (int i = 0; i < 100 && DeviceList.mList.isEmpty(); i++) {
            runFor(50);
        }
        assertEquals(1, DeviceList.mList.size());
        assertTrue(row(activity, "Hall").isShown());
        signInAgain("ann");
        pullDown(activity.findViewById(R.id.srl_main));
        assertEquals(2, DeviceList.mList.size());
        assertTrue(row(activity, "Yard").isShown());
    }

    /** The shown attachment row with this name. */
    private static View attachment(Activity activity, String name) {
        // Searches only inside the row named Door, so it works only for the door station that
        // openDoorStation binds.
        RecyclerView list = row(activity, "Door").findViewById(R.id.rv_attachment_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no attachment " + name);
    }

    /** A door station with a lock, an elevator, an alarm, a panel and a light on its channel. */
    private static MainTabActivity openDoorStation(InMemoryCamera[] camera) {
        signIn("ann");
        // The one-element array hands the created camera back to the caller alongside the returned
        // activity.
        camera[0] = InMemoryCamera.add("door1", "pw");
        camera[0].model = "IDS";
        // Five sub-devices and a smart light sit on the door station; fetchAttachmentInfo reads
        // them after the tab opens, and the pull shows them as attachment rows.
        camera[0].setAbility(DeviceAbility.UNLOCK, DeviceAbility.ATTACHMENT_INFO)
                .addSubDevice(1, 0, 1, "L1", "Gate").addSubDevice(2, 0, 1, "E1", "Lift")
                .addSubDevice(3, 0, 1, "A1", "Alarm").addSubDevice(4, 0, 1, "P1", "Panel")
                .addSubDevice(5, 0, 1, "S1", "Light").addSmartLight(6, 1);
        assertEquals(0, code(l -> AppConfig.getInstance().bindDevice("door1", "Door", "pw", r -> l.onResult(r.getCode()))));
        MainTabActivity activity = open();
        assertEquals(0, code(l -> DeviceManager.getInstance().fetchAttachmentInfo(DeviceList.getDevice("door1"), false, l)));
        pullDown(activity.findViewById(R.id.srl_main));
        return activity;
    }

    @Test
    public void attachmentShortcutsReachTheDoorStation() {
        InMemoryCamera[] camera = new InMemoryCamera[1];
        MainTabActivity activity = openDoorStation(camera);
        // Lift calls the elevator at once, and the camera records one call.
        click(attachment(activity, "Lift"), R.id.iv_function1);
        assertEquals("Elevator called", toast());
        assertEquals(Collections.singletonList(3), camera[0].elevatorCalls);

        click(attachment(activity, "Alarm"), R.id.iv_function1);
        // Turning the alarm on and off both ask for the password in a dialog; pw turns it on,
        // while bad is refused with its failure code and the alarm stays on.
        answerDialog("pw", R.id.bt_dialog_confirm);
        assertEquals("Alarm on", toast());
        click(attachment(activity, "Alarm"), R.id.iv_function2);
        answerDialog("bad", R.id.bt_dialog_confirm);
        assertEquals("Failed (-3)", toast());
        assertTrue(camera[0].alarmEnabled);

        click(attachment(activity, "Light"), R.id.iv_function1);
        assertEquals("Light on", toast());
        assertTrue(camera[0].lights.get(0).on);

        click(attachment(activity, "Gate"), R.id.iv_function1);
        // The gate asks through the unlock dialog; a success records one unlock at the camera and
        // stores pw as the device's unlock password.
        answerDialog("pw", R.id.bt_unlock);
        assertEquals("Unlocked", toast());
        assertEquals(Collections.singletonList("0:2"), camera[0].unlocks);
        assertEquals("pw", DeviceList.getDevice("door1").getUnlockPassword());

        click(attachment(activity, "Channel 1"), R.id.cl_channel);
        // The channel entry opens with channel number 1, and the panel opens the room page.
        assertEquals(1, next(activity).getIntExtra("intent_device_channel_num", 0));
        click(attachment(activity, "Panel"), R.id.cl_channel);
        assertPage(DeviceRoomActivity.class, next(activity));

        // A door that no longer offers unlocking is not asked.
        camera[0].setAbility(DeviceAbility.ATTACHMENT_INFO);
        pullDown(activity.findViewById(R.id.srl_main));
        click(attachment(activity, "Gate"), R.id.iv_function1);
        assertEquals("The device does not support this feature", toast());
        assertEquals(1, camera[0].unlocks.size());
    }

    @Test
    public void doorUnlocksByStoredPasswordNoPasswordModeAndBiometrics() {
        InMemoryCamera[] camera = new InMemoryCamera[1];
        MainTabActivity activity = openDoorStation(camera);
        Device door = DeviceList.getDevice("door1");
        door.setUnlockPassword("pw");
        door.setDeviceSwitchStateNoPasswordUnlock(true);
        // With a stored password and no-password unlock on, the gate opens without a dialog.
        click(attachment(activity, "Gate"), R.id.iv_function1);
        assertEquals("Unlocked", toast());

        // The door's password changed: the stored one is refused and the password is asked.
        camera[0].unlockPassword = "new";
        // The new password typed in replaces the stored one, and the camera now holds two unlocks.
        click(attachment(activity, "Gate"), R.id.iv_function1);
        answerDialog("new", R.id.bt_unlock);
        assertEquals("Unlocked", toast());
        assertEquals("new", door.getUnlockPassword());
        assertEquals(2, camera[0].unlocks.size());

        door.setDeviceSwitchStateNoPasswordUnlock(false);
        door.setDeviceSwitchStateBiologicalUnlock(true);
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // In biometric mode the gate waits for the system prompt, and its success makes the third
        // unlock.
        click(attachment(activity, "Gate"), R.id.iv_function1);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("Unlocked", toast());
        assertEquals(3, camera[0].unlocks.size());
    }

    /**
     * A 640 dp tall screen, so the four channel rows can be scrolled.
     */
    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void stickyHeaderFollowsTheVerticalDeviceAndChannelsOpen() {
        signIn("ann");
        bind("nvr1", "Garage", 4);
        MainTabActivity activity = open();
        click(row(activity, "Garage"), R.id.iv_setting);
        click(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_list_layout);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        View header = activity.findViewById(R.id.ll_main_title);
        // Scrolling 400 px in the vertical layout shows the sticky header with the device's name,
        // whose all-channels button opens the preview for nvr1; scrolling back hides it.
        list.scrollBy(0, 400);
        runFor(100);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Garage", text(header, R.id.tv_device_name));
        click(header, R.id.ll_channel_all);
        assertEquals("nvr1", next(activity).getStringExtra("intent_device_uid"));
        list.scrollBy(0, -400);
        runFor(100);
        assertEquals(View.GONE, header.getVisibility());

        waitForNextTap();
        // waitForNextTap clears the throttle left by the header tap; child 2 is the third channel
        // row, so its cover opens channel number 3.
        click(list.getChildAt(2), R.id.iv_vsu_cover);
        assertEquals(3, next(activity).getIntExtra("intent_device_channel_num", 0));
    }
}
