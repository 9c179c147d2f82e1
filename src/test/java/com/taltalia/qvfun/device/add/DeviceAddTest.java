/*
 * Walks the device-add flow through Robolectric activities: a code handed to QrCodeReader is read
 * by ScannerActivity, which opens the reset step, then the router Wi-Fi step, then the sound-wave
 * step that binds the camera in CloudService and returns to the tabs. InMemoryCamera supplies the
 * cameras, some with a LAN address for the search page and its direct preview. Pages are followed
 * by draining each activity's started intents with lastPage and building the named class from that
 * intent, so the DeviceAddInfo extra carries the scanned code from step to step. Phone state such
 * as location, permissions, the joined Wi-Fi, scan results and SDK level is set through
 * Robolectric shadows before the step that reads it.
 */
package com.taltalia.qvfun.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.friendshare.FriendShareManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceShareInfo;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.add.view.DeviceAddApWifiConActivity;
import com.taltalia.qvfun.device.add.view.DeviceAddApWifiSetActivity;
import com.taltalia.qvfun.device.add.view.DeviceAddConfigWayActivity;
import com.taltalia.qvfun.device.add.view.DeviceAddResetActivity;
import com.taltalia.qvfun.device.add.view.DeviceAddResetHintActivity;
import com.taltalia.qvfun.device.add.view.DeviceAddRouterInfoActivity;
import com.taltalia.qvfun.device.add.view.DeviceAddVoiceWifiSetActivity;
import com.taltalia.qvfun.device.add.view.DeviceSearchActivity;
import com.taltalia.qvfun.device.manage.view.DeviceWifiListActivity;
import com.taltalia.qvfun.main.DeviceTabTest;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.main.view.ScannerActivity;
import com.taltalia.qvfun.me.view.MeToolsActivity;
import com.taltalia.qvfun.preview.view.PreviewActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.DeviceShareInfo;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.qvscan.QrCodeReader;
import com.taltalia.qvweb.CloudService;
import com.taltalia.testing.StandInTest;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adding a device: the scanner, the reset and router Wi-Fi steps, the sound-wave step that ends
 * the add, and the LAN search with its direct preview.
 */
public class DeviceAddTest extends StandInTest {
    /**
     * A v2 device code; d tells the category (b door station, f box, a IoT, d recorder) and
     * the config way (b1100: sound wave by default, a0: no default way).
     */
    private static final String V2 = "{\"u\":\"CAM0801\",\"a\":\"AP-0801\",\"c\":\"1234\",\"m\":\"X1\",\"d\":\"%s\"}";
    /**
     * A v1 code is space separated; the scan test reads back its first field as the AP name, the
     * second as the uid and the third as the auth code.
     */
    private static final String V1 = "AP-0802 CAM0802 5678 X2";

    /**
     * The test application, whose shadow grants permissions and whose system services the Wi-Fi
     * and location shadows act on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Before each test the reader is stopped, the static AppData.addType put back to 0, location
     * switched on and the phone joined to a Wi-Fi named Home; tests needing other state change it
     * afterwards.
     */
    @Before
    public void phone() {
        QrCodeReader.stop();
        AppData.addType = 0;
        setLocation(true);
        phoneOnWifi("Home");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Fails with "timed out" after 20 seconds of wall-clock time, with runFor(20) between checks.
     */
    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            runFor(20);
        }
    }

    /**
     * The page opened last (system pages such as the permission dialog skipped); the pages opened
     * before it are dropped.
     */
    private static Intent lastPage(Activity activity) {
        // Every started intent is drained; the first one returned that has a component is kept and
        // the rest are dropped, so a later call only sees pages started after this one, and null
        // means nothing opened.
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (last == null && next.getComponent() != null) {
                last = next;
            }
        }
        return last;
    }

    private static void assertPage(Class<?> page, Intent intent) {
        assertNotNull("no page opened", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static DeviceAddInfo addInfo(Intent intent) {
        // The DeviceAddInfo each add step passes on under
        // BaseDeviceAddActivity.EXTRA_DEVICE_ADD_INFO.
        return intent.getParcelableExtra(BaseDeviceAddActivity.EXTRA_DEVICE_ADD_INFO);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    /**
     * The scanner as the device tab opens it; the code is held in front of the camera.
     */
    private static ScannerActivity scan(Intent start, String code) {
        // The scanner is built with the caller's start intent, and the code is fed to the reader
        // after setup; idling lets the read be handled.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, start).setup().get();
        QrCodeReader.showCode(code);
        idle();
        return scanner;
    }

    /**
     * Scans the code with an empty start intent and requires the reset step to open next.
     */
    private static DeviceAddResetActivity resetStep(String code) {
        Intent next = lastPage(scan(new Intent(), code));
        assertPage(DeviceAddResetActivity.class, next);
        return open(next);
    }

    /**
     * Scans, then taps Next on the reset step with location on and allowed.
     */
    private DeviceAddRouterInfoActivity routerStep(String code) {
        // The location permissions are granted before the reset step, so its Next goes straight on
        // to the router Wi-Fi.
        allowLocation();
        DeviceAddResetActivity reset = resetStep(code);
        click(reset, R.id.bt_next);
        Intent next = lastPage(reset);
        assertPage(DeviceAddRouterInfoActivity.class, next);
        return open(next);
    }

    private void setLocation(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(on);
    }

    private void allowLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A null SSID leaves the info without a name and with network id -1, the off-Wi-Fi case; any
     * name gets network id 1.
     */
    private void phoneOnWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setNetworkId(ssid == null ? -1 : 1);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    private static void type(Activity activity, int id, String text) {
        ((MyCheckEditView) activity.findViewById(id)).setEditText(text);
    }

    private static MessageDialog confirmDialog() {
        // The latest dialog is taken as a MessageDialog and must still be showing.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void scanningDeviceCodesStartsTheAddAndOtherTextClosesTheScanner() {
        // A v2 code with d b1100 yields the uid, the auth code and category 2.
        DeviceAddInfo v2 = addInfo(lastPage(scan(new Intent(), String.format(V2, "b1100"))));
        assertEquals("CAM0801", v2.getUid());
        assertEquals("1234", v2.getAuthCode());
        assertEquals(2, v2.getDeviceConfigInfo().getCategory());

        // A v1 code yields the uid, the auth code and the AP name, and the scanner finishes once
        // it hands them on.
        ScannerActivity scanner = scan(new Intent(), V1);
        DeviceAddInfo v1 = addInfo(lastPage(scanner));
        assertEquals("CAM0802", v1.getUid());
        assertEquals("5678", v1.getAuthCode());
        assertEquals("AP-0802", v1.getApName());
        assertTrue(scanner.isFinishing());

        // Text that is no device code opens no page, yet still finishes the scanner.
        ScannerActivity unreadable = scan(new Intent(), "hello");
        assertNull(lastPage(unreadable));
        assertTrue(unreadable.isFinishing());
    }

    @Test
    public void scanningANoLoginShareLinkListsTheSharedDevice() {
        InMemoryCamera.add("CAM0803", "1234");
        signIn("ann");
        String annId = UserManager.getCurrentUser().getId();
        // The signed-in account binds the camera so it can create a no-login share group for it
        // with a limit of "2".
        QvDevice camera = load((LoadListener<QvDevice> l) -> AppConfig.getInstance().bindDevice("CAM0803", "Cam", "1234", l)).getResult();
        QvDeviceShareInfo group = load((LoadListener<QvDeviceShareInfo> l) ->
                FriendShareManager.getInstance().createNoLoginShare(camera, "Family", "2", "", l)).getResult();
        DeviceShareInfo share = new DeviceShareInfo();
        share.setUrl(group.getUrl());
        share.setShareCode(group.getShareCode());
        share.setOwnerId(annId);
        share.setOemId(SDKConfig.OEM_ID);
        share.setUid("CAM0803");
        // The share link is built from the group's URL and code with the owner id, the OEM id and
        // the uid.
        String link = DeviceManager.getInstance().generateShareUrl(share, "app");

        // a guest on another phone scans it
        UserManager.logout();
        // Both the SDK user and the app user are cleared so the link is scanned as on a guest
        // phone.
        AppData.setUser(null);
        ScannerActivity scanner = scan(new Intent(), link);
        // The share is accepted asynchronously, so the test waits for the scanner to finish.
        waitUntil(scanner::isFinishing);
        // The shared device is listed as bound and the scanner opens the tabs.
        assertTrue(DeviceList.getDevice("CAM0803").isBindDevice());
        assertPage(MainTabActivity.class, lastPage(scanner));
    }

    @Test
    public void resetInstructionsFollowTheDeviceCategory() {
        // A box code (d f1100) shows the boot prompt and hides the not-reset link.
        DeviceAddResetActivity box = resetStep(String.format(V2, "f1100"));
        assertEquals(string(R.string.key_add_device_box_boot_prompt), text(box, R.id.tv_hint_txt));
        assertEquals(View.INVISIBLE, box.findViewById(R.id.tv_not_reset).getVisibility());
        // looped (Robolectric's animator counts an endless loop as one repeat)
        assertTrue(((LottieAnimationView) box.findViewById(R.id.iv_hint_img)).getRepeatCount() != 0);

        // An IoT code (d a1100) shows its reset hint with the not-reset link visible.
        DeviceAddResetActivity iot = resetStep(String.format(V2, "a1100"));
        assertEquals(string(R.string.key_device_reset_hint_iot), text(iot, R.id.tv_hint_txt));
        assertEquals(View.VISIBLE, iot.findViewById(R.id.tv_not_reset).getVisibility());

        // A door station code builds the hint with two ImageSpans, and its animation is set to
        // play once.
        DeviceAddResetActivity doorStation = resetStep(String.format(V2, "b1100"));
        Spanned hint = (Spanned) ((TextView) doorStation.findViewById(R.id.tv_hint_txt)).getText();
        assertEquals(2, hint.getSpans(0, hint.length(), ImageSpan.class).length);
        assertEquals(0, ((LottieAnimationView) doorStation.findViewById(R.id.iv_hint_img)).getRepeatCount());

        // A recorder code (d d1100) shows the monitor reset hint.
        DeviceAddResetActivity recorder = resetStep(String.format(V2, "d1100"));
        assertEquals(string(R.string.key_device_reset_hint_monitor), text(recorder, R.id.tv_hint_txt));

        // A v1 code has no category: the hint scroll view shows, the animation is gone and the
        // not-reset link is hidden.
        DeviceAddResetActivity unknown = resetStep(V1);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.sv_hint).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.iv_hint_img).getVisibility());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.tv_not_reset).getVisibility());
    }

    @Test
    public void nextNeedsLocationOnAndAllowedBeforeTheRouterWifi() {
        // Location is off before the reset step, so Next cannot go on.
        setLocation(false);
        DeviceAddResetActivity reset = resetStep(String.format(V2, "b1100"));
        click(reset, R.id.bt_next);
        // this phone has no screen that resolves it, so a dialog offers the location settings
        confirmDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        idle();
        // The dialog's confirm starts the location settings for result with request code 2.
        ShadowActivity.IntentForResult settings = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(2, settings.requestCode);

        // Location is on when settings returns cancelled; no page opens yet and the location
        // permission is requested instead.
        setLocation(true);
        shadowOf(reset).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(lastPage(reset));
        ShadowActivity.PermissionsRequest request = shadowOf(reset).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        allowLocation();
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission comes back granted.
        reset.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
        // With location on and allowed, the router Wi-Fi step opens.
        assertPage(DeviceAddRouterInfoActivity.class, lastPage(reset));
    }

    @Test
    public void notResetHelpGoesOnToTheNextStep() {
        allowLocation();
        DeviceAddResetActivity reset = resetStep(String.format(V2, "a1100"));
        // The not-reset link opens its help page for a result.
        click(reset, R.id.tv_not_reset);
        ShadowActivity.IntentForResult help = shadowOf(reset).getNextStartedActivityForResult();
        assertPage(DeviceAddResetHintActivity.class, help.intent);
        DeviceAddResetHintActivity hint = open(help.intent);
        // Confirming success on the help page finishes it with a result.
        click(hint, R.id.bt_reset_success);
        assertTrue(hint.isFinishing());
        // Earlier started intents are drained so the router page is the only new one after the
        // result is fed back.
        lastPage(reset);
        shadowOf(reset).receiveResult(help.intent, shadowOf(hint).getResultCode(), shadowOf(hint).getResultIntent());
        idle();
        assertPage(DeviceAddRouterInfoActivity.class, lastPage(reset));
    }

    @Test
    public void routerWifiIsFilledCheckedAndLeadsToTheVoiceStep() {
        // The SSID is filled from the phone's Wi-Fi and the save-password box starts checked.
        DeviceAddRouterInfoActivity router = routerStep(String.format(V2, "b1100"));
        assertEquals("Home", ((MyCheckEditView) router.findViewById(R.id.et_ssid)).getInputText());
        assertTrue(((CheckBox) router.findViewById(R.id.cb_save_password)).isChecked());

        // A five-character password is refused with a toast and no page opens.
        type(router, R.id.et_password, "short");
        click(router, R.id.bt_next);
        assertEquals(string(R.string.key_password_too_short_hint), ShadowToast.getTextOfLatestToast());
        assertNull(lastPage(router));

        type(router, R.id.et_password, "secret123");
        click(router, R.id.bt_next);
        // The router SSID and password travel in DeviceAddInfo to the sound-wave step.
        Intent voice = lastPage(router);
        assertPage(DeviceAddVoiceWifiSetActivity.class, voice);
        assertEquals("Home", addInfo(voice).getRouterSsid());
        assertEquals("secret123", addInfo(voice).getRouterPassword());

        // the kept password fills the next add; with the switch off it is no longer kept
        DeviceAddRouterInfoActivity again = routerStep(String.format(V2, "b1100"));
        assertEquals("secret123", ((MyCheckEditView) again.findViewById(R.id.et_password)).getInputText());
        // Unticking the box before Next means the third add starts with the box unticked and the
        // password empty.
        click(again, R.id.cb_save_password);
        click(again, R.id.bt_next);
        DeviceAddRouterInfoActivity third = routerStep(String.format(V2, "b1100"));
        assertFalse(((CheckBox) third.findViewById(R.id.cb_save_password)).isChecked());
        assertEquals("", ((MyCheckEditView) third.findViewById(R.id.et_password)).getInputText());
    }

    @Test
    public void wifiListChoiceFillsTheRouterWifi() {
        // Four scan results, two named Office with different BSSIDs and one with no name, end up
        // as two rows in the list.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "", -50, 2412),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:02", "", -60, 2437),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:03", "", -70, 2462),
                ShadowScanResult.newInstance("", "00:00:00:00:00:04", "", -70, 2462)));
        DeviceAddRouterInfoActivity router = routerStep(String.format(V2, "b1100"));
        MyCheckEditView ssid = router.findViewById(R.id.et_ssid);
        // a phone before Android 10 picks the network in the app's list
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P only around the click and restored in finally, so later code sees
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ((ViewGroup) ssid.getChildAt(0)).getChildAt(2).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowActivity.IntentForResult list = shadowOf(router).getNextStartedActivityForResult();
        assertPage(DeviceWifiListActivity.class, list.intent);
        // The list page is opened with switch_phone_wifi set to 1.
        assertEquals(1, list.intent.getIntExtra("switch_phone_wifi", 0));

        DeviceWifiListActivity wifiList = open(list.intent);
        ListView lvList = wifiList.findViewById(R.id.lv_list);
        assertEquals(2, lvList.getCount());
        // Picking row 1 finishes the list page, and its result fed back fills the SSID with Office
        // while the router page stays open.
        shadowOf(lvList).performItemClick(1);
        assertTrue(wifiList.isFinishing());
        shadowOf(router).receiveResult(list.intent, shadowOf(wifiList).getResultCode(), shadowOf(wifiList).getResultIntent());
        idle();
        assertEquals("Office", ssid.getInputText());
        assertFalse(router.isFinishing());
    }

    /** The device tab as the app starts it; without an account the user first picks "no login". */
    private static MainTabActivity tabs(boolean local) {
        // The tabs get 300 ms to load; in local mode the no-login entry is tapped and the test
        // waits for the device frame to show.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        runFor(300);
        if (local) {
            click(tabs, R.id.tv_no_login);
            waitUntil(() -> tabs.findViewById(R.id.fl_device).getVisibility() == View.VISIBLE);
        }
        return tabs;
    }

    /**
     * From the tab's add button through scan, reset, router Wi-Fi and sound wave back to the tabs,
     * which list the added camera.
     */
    private MainTabActivity addByVoice(MainTabActivity tabs) {
        // the camera is reset and waits for its Wi-Fi
        InMemoryCamera.add("CAM0801", "1234").setOnline(false);
        // Location and camera permissions are granted up front so the scanner and the reset step
        // go on without asking.
        allowLocation();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(tabs, R.id.bt_device_add);
        Intent scanner = lastPage(tabs);
        assertPage(ScannerActivity.class, scanner);
        // The scanner is built with the intent the tab's add button started.
        DeviceAddResetActivity reset = open(lastPage(scan(scanner, String.format(V2, "b1100"))));
        click(reset, R.id.bt_next);
        DeviceAddRouterInfoActivity router = open(lastPage(reset));
        type(router, R.id.et_password, "secret123");
        click(router, R.id.bt_next);
        DeviceAddVoiceWifiSetActivity voice = open(lastPage(router));

        // The sound-wave step finishes once the camera has joined Home and the device is bound.
        waitUntil(voice::isFinishing);
        assertEquals("Home", InMemoryCamera.get("CAM0801").ssid);
        assertTrue(DeviceList.getDevice("CAM0801").isBindDevice());
        Intent back = lastPage(voice);
        assertPage(MainTabActivity.class, back);
        // The step returns to the tabs with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainTabActivity list = open(back);
        runFor(300);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The first row's name is X1, the m value of the scanned code.
        assertEquals("X1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        return list;
    }

    @Test
    public void theVoiceStepBindsTheDeviceAndTheDeviceTabListsIt() {
        String me = signIn("ann");
        addByVoice(tabs(false));
        // The camera is bound to the signed-in account.
        assertEquals(me, CloudService.getInstance().getBoundOwner("CAM0801"));
    }

    /** The preview the page opened plays: its window shows the camera's clock. */
    private static void assertPlays(Intent preview) {
        // The preview gets 1500 ms to play; its first window's time text must start with four
        // digits and a dash.
        PreviewActivity page = open(preview);
        runFor(1500);
        View window = ((PagedDragDropGrid) page.findViewById(R.id.grid)).getItemView(0);
        assertTrue(((TextView) window.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-.*"));
    }

    @Test
    public void withoutAnAccountTheVoiceStepBindsToThePhonesHiddenAccountAndThePreviewPlays() {
        MainTabActivity list = addByVoice(tabs(true));
        // The app stays in guest mode while the SDK has a user, and that user's id owns the
        // camera.
        assertTrue(AppData.isGuest());
        assertEquals(UserManager.getCurrentUser().getId(), CloudService.getInstance().getBoundOwner("CAM0801"));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Tapping the row's cover opens the preview route.
        rows.getChildAt(0).findViewById(R.id.iv_cover).performClick();
        runFor(300);
        Intent preview = lastPage(list);
        assertPage(ActivityRoutes.PREVIEW_PAGE, preview);
        assertPlays(preview);
    }

    /**
     * User tab, tools, LAN preview: the camera picked in the search, with its password, opens its
     * direct preview.
     */
    private static Intent lanPreview(MainTabActivity tabs, String umid, String password) {
        // User tab, then tools, then LAN preview, then the search page, each built from the intent
        // its opener started.
        click(tabs, R.id.tab_user);
        click(tabs, R.id.tv_tools);
        MeToolsActivity tools = open(lastPage(tabs));
        click(tools, R.id.ov_lan_preview);
        DeviceSearchActivity search = open(lastPage(tools));
        idle();
        ListView lvList = search.findViewById(R.id.lv_list);
        // Rows are searched from the top for the first one that starts with the umid.
        int position = 0;
        while (!((String) lvList.getItemAtPosition(position)).startsWith(umid)) {
            position++;
        }
        shadowOf(lvList).performItemClick(position);
        idle();
        // Picking a row opens a dialog asking for the camera's password.
        MessageDialog dialog = confirmDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(password);
        dialog.findViewById(R.id.bt_dialog_confirm).performClick();
        idle();
        Intent preview = lastPage(search);
        assertPage(ActivityRoutes.PREVIEW_PAGE, preview);
        // The preview is opened with connect mode 1.
        assertEquals(1, preview.getIntExtra("intent_device_connect_mode", 0));
        return preview;
    }

    @Test
    public void lanSearchAddsThePickedCameraAndOpensItsDirectPreview() {
        // Only the first camera has a LAN address; the second is added without one.
        InMemoryCamera.add("CAM0805", "1234").setLan("127.0.0.85", 80);
        InMemoryCamera.add("CAM0806", "1234");
        Intent preview = lanPreview(tabs(true), "CAM0805", "1234");
        Device device = DeviceList.getDevice("CAM0805");
        // The picked camera becomes AppData.currentDevice with the typed password as its auth
        // code.
        assertSame(device, AppData.currentDevice);
        assertEquals("1234", device.getAuthCode());
        // its bind in the background goes to the phone's hidden account
        waitUntil(device::isBindDevice);
        // The bind goes to the SDK user's id, the phone's own account.
        assertEquals(UserManager.getCurrentUser().getId(), CloudService.getInstance().getBoundOwner("CAM0805"));
        assertPlays(preview);
    }

    @Test
    public void aListedCameraPreviewedOnTheLanStaysAsItIs() {
        // One account is registered, a second binds a LAN camera and shares it with the first, and
        // the first binds its own LAN camera.
        String annId = CloudService.getInstance().registerAccount("ann", "pw-ann", "ANN");
        signIn("bob");
        DeviceTabTest.bind("CAM0807", "Kitchen", 1).setLan("127.0.0.87", 80);
        DeviceTabTest.shareWithAnn(annId, "CAM0807");
        signInAgain("ann");
        DeviceTabTest.bind("CAM0808", "North Gate", 1).setLan("127.0.0.88", 80);
        MainTabActivity tabs = tabs(false);
        // The dialog the tabs show at start for this account is confirmed before the LAN previews.
        confirmDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        runFor(300);
        assertPlays(lanPreview(tabs, "CAM0808", "pw"));
        assertPlays(lanPreview(tabs, "CAM0807", "pw"));
        runFor(300);
        click(tabs, R.id.tab_devices);
        // After pulling to refresh, the own camera keeps its name, is bound and not a LAN add, and
        // the shared one stays a bound share.
        DeviceTabTest.pullDown(tabs.findViewById(R.id.srl_main));
        Device own = DeviceList.getDevice("CAM0808");
        Device share = DeviceList.getDevice("CAM0807");
        assertEquals("North Gate", own.getDeviceName());
        assertTrue(own.isBindDevice() && !own.isLanAddType());
        assertTrue(share.isShareDevice() && share.isBindDevice() && !share.isLanAddType());
        assertEquals(annId, CloudService.getInstance().getBoundOwner("CAM0808"));
    }

    @Test
    public void aLanCameraOfAnotherAccountStaysListedAndIsNoInvitation() {
        signIn("bob");
        InMemoryCamera.add("CAM0809", "1234").setLan("127.0.0.89", 80);
        // Another account binds the LAN camera before the one that previews it signs in.
        load((LoadListener<QvDevice> l) -> AppConfig.getInstance().bindDevice("CAM0809", "Cam", "1234", l));
        signIn("ann");
        MainTabActivity tabs = tabs(false);
        lanPreview(tabs, "CAM0809", "1234");
        click(tabs, R.id.tab_devices);
        runFor(300);
        // After the LAN preview the list holds a single row and no dialog is showing.
        assertEquals(1, ((RecyclerView) tabs.findViewById(R.id.rv_list)).getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // another account on this phone is not offered it as a share
        signIn("carl");
        // A third account on the same phone opens the tabs and no dialog shows either.
        tabs(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aDeviceWithoutDefaultWayHasTheUserPickOneFirst() {
        allowLocation();
        // A code with d a0 has no default config way, so Next opens the chooser for a result.
        DeviceAddResetActivity reset = resetStep(String.format(V2, "a0"));
        click(reset, R.id.bt_next);
        ShadowActivity.IntentForResult way = shadowOf(reset).getNextStartedActivityForResult();
        assertPage(DeviceAddConfigWayActivity.class, way.intent);
        DeviceAddConfigWayActivity chooser = open(way.intent);
        // Picking voice ends the chooser with a result; fed back, it leaves the reset step open.
        click(chooser, R.id.bt_voice);
        lastPage(reset);
        shadowOf(reset).receiveResult(way.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertFalse(reset.isFinishing());

        click(reset, R.id.bt_next);
        Intent router = lastPage(reset);
        assertPage(DeviceAddRouterInfoActivity.class, router);
        // Next now opens the router step with voice as the config default.
        assertEquals(DeviceConfigInfo.CONFIG_VOICE, addInfo(router).getDeviceConfigInfo().getConfigDefault());
        // any other result of that page ends the reset step
        shadowOf(reset).receiveResult(way.intent, Activity.RESULT_OK, null);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aDeviceWithoutVoiceGoesToItsHotspotWithAHintUntilThePhoneIsOnIt() {
        // A v1 code has no voice way: an empty password is accepted and leads to the hotspot page
        // while the phone is on Home.
        DeviceAddRouterInfoActivity router = routerStep(V1);
        type(router, R.id.et_password, "");
        click(router, R.id.bt_next);
        assertPage(DeviceAddApWifiConActivity.class, lastPage(router));

        // Once the phone is on the device's AP-0802 network, Next leads to the hotspot Wi-Fi
        // setting page.
        phoneOnWifi("AP-0802");
        click(router, R.id.bt_next);
        assertPage(DeviceAddApWifiSetActivity.class, lastPage(router));
    }

    @Test
    public void aPhoneOffWifiIsToldSo() {
        // With no Wi-Fi, reaching the router step shows the network-unavailable toast.
        phoneOnWifi(null);
        routerStep(String.format(V2, "b1100"));
        assertEquals(string(R.string.key_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledLocationRequestShowsTheHint() {
        setLocation(false);
        Intent settingsScreen = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "LocationSettings";
        // A settings activity now resolves the location action, so Next starts it directly with
        // request code 10 instead of the dialog and code 2.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settingsScreen, settingsApp);
        DeviceAddResetActivity reset = resetStep(String.format(V2, "b1100"));
        click(reset, R.id.bt_next);
        ShadowActivity.IntentForResult request = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        shadowOf(reset).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled answer shows the location hint on the reset step.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_location_hint).getVisibility());
    }

    @Test
    public void aDeviceBoundToAnotherAccountIsNotAdded() {
        String bob = signIn("bob");
        InMemoryCamera.add("CAM0807", "1234");
        load((LoadListener<QvDevice> l) -> AppConfig.getInstance().bindDevice("CAM0807", "Cam", "1234", l));
        signIn("ann");
        DeviceAddInfo info = new DeviceAddInfo("CAM0807", "1234", null);
        info.setRouterInfo("Home", "secret123");
        // The sound-wave step is opened directly with the add info and router Wi-Fi for a camera
        // another account has bound.
        DeviceAddVoiceWifiSetActivity voice = open(new Intent(app, DeviceAddVoiceWifiSetActivity.class)
                .putExtra(BaseDeviceAddActivity.EXTRA_DEVICE_ADD_INFO, info));
        String refused = string(R.string.key_ret_auth_device_already_bind);
        // The refusal text appears as the step's state, the camera keeps its owner, is not listed,
        // and the page stays open.
        waitUntil(() -> refused.equals(text(voice, R.id.tv_state)));
        assertEquals(bob, CloudService.getInstance().getBoundOwner("CAM0807"));
        assertNull(DeviceList.getDevice("CAM0807"));
        assertFalse(voice.isFinishing());
    }

    @Test
    public void aShareOfAListedDeviceIsRefusedAndTheScannerReadsOn() {
        Device present = new Device();
        present.setCid("CAM0808");
        // The camera is already in the device list before its share link is scanned.
        DeviceList.deviceAdd(present);
        DeviceShareInfo share = new DeviceShareInfo();
        share.setUrl(CloudService.NO_LOGIN_INVITE_PAGE);
        share.setShareCode("123456");
        share.setOwnerId("1000");
        share.setOemId(SDKConfig.OEM_ID);
        share.setUid("CAM0808");
        ScannerActivity scanner = scan(new Intent(), DeviceManager.getInstance().generateShareUrl(share, "app"));
        // A share for a listed device is refused with a toast and the scanner stays open.
        assertEquals(string(R.string.key_device_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // The same scanner still reads: a v1 code shown next opens the reset step.
        QrCodeReader.showCode(V1);
        idle();
        assertPage(DeviceAddResetActivity.class, lastPage(scanner));
    }

    @Test
    public void aNetworkWithoutCamerasSaysSo() {
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        idle();
        // A search that finds no camera shows the empty text.
        assertEquals(string(R.string.key_device_search_empty), text(search, R.id.tv_empty));
    }
}
