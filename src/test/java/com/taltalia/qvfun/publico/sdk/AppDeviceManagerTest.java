/*
 * Tests of the app-level DeviceManager against InMemoryCamera and CloudService, using the base
 * class's signIn, load, code, await and runFor helpers. The cases cover binding and unbinding, and
 * bind retries queued on the main looper. They also cover online-state and battery polling, QR and
 * share-link parsing, the unlock and share password prompts, a full info refresh, OSD data carried
 * in file names, and time sync. Several tests read CloudService or the in-memory camera after a
 * call to see what the manager sent.
 */
package com.taltalia.qvfun.publico.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.QvTimeZone;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.DeviceShareInfo;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceBatterChange;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.share.view.FriendsDeviceShareActivity;
import com.taltalia.qvweb.CloudService;
import com.taltalia.testing.StandInTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app-level device manager: binding through the cloud, the device's own answers, and the
 * screens it opens.
 */
public class AppDeviceManagerTest extends StandInTest {
    private final DeviceManager dm = DeviceManager.getInstance();

    /**
     * Runs bindDeviceWithFlag through load, which returns the result handed to the listener; the
     * device name is always Porch, and retry is passed through as the flag.
     */
    private static QvResult<DeviceManager.BoolResult> bind(String umid, String code, boolean retry) {
        return load((LoadListener<DeviceManager.BoolResult> l) ->
                DeviceManager.getInstance().bindDeviceWithFlag(new DeviceAddInfo(umid, code, "Porch"), retry, l));
    }

    /**
     * A camera with the abilities, bound by a new signed-in account.
     */
    private static Device bound(String umid, int... abilities) {
        // Each camera gets its own signed-in owner named after its umid and the code 1234; the
        // bind is asserted to succeed, so a failing bind stops the test here.
        InMemoryCamera.add(umid, "1234").setAbility(abilities);
        signIn("owner" + umid);
        assertTrue(bind(umid, "1234", false).getResult().getValue());
        return DeviceList.getDevice(umid);
    }

    @Test
    public void bindAndUnbindADevice() {
        // The camera has the attachment-info ability and one lock sub-device on channel 1, which
        // the bound device must list.
        InMemoryCamera.add("CAM0101", "1234").setAbility(DeviceAbility.ATTACHMENT_INFO)
                .addSubDevice(1, 0, 1, "LOCK1", "Front door");
        String me = signIn("ann");
        // A wrong code answers 100152003; the right code binds and names the device Porch.
        assertEquals(100152003, bind("CAM0101", "0000", false).getCode());
        assertTrue(bind("CAM0101", "1234", false).getResult().getValue());
        Device device = DeviceList.getDevice("CAM0101");
        assertEquals("Porch", device.getDeviceName());
        assertTrue(device.isBindDevice());
        // The cloud must record the signed-in user as the owner.
        assertEquals(me, CloudService.getInstance().getBoundOwner("CAM0101"));
        assertEquals(1, device.getUseDeviceAttachmentInfo().getChannel(1).getSubLockList().size());

        // Unbinding answers 0 and removes the device both from DeviceList and from the cloud.
        assertEquals(0, code(l -> dm.unbindDevice(device, l)));
        assertNull(DeviceList.getDevice("CAM0101"));
        assertNull(CloudService.getInstance().getBoundOwner("CAM0101"));
    }

    @Test
    public void bindingRetriesADeviceThatWasNeverOnline() {
        InMemoryCamera camera = InMemoryCamera.add("CAM0102", "1234").setOnline(false);
        signIn("ann");
        AtomicReference<QvResult<DeviceManager.BoolResult>> result = new AtomicReference<>();
        // The flag true asks for retries; result::set keeps the answer for await.
        dm.bindDeviceWithFlag(new DeviceAddInfo("CAM0102", "1234", "Porch"), true, result::set);
        // the first answer (never online) schedules the retry 5 s later
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            runFor(20);
        }
        camera.setOnline(true);
        // Idling five seconds of looper time runs the queued retry, which now finds the camera
        // online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(await(result).getResult().getValue());
    }

    @Test
    public void aLanDeviceRemovedWhileItBindsAndAddedAgainStaysBound() {
        InMemoryCamera.add("CAM0105", "1234").setLan("127.0.0.105", 80);
        String me = signIn("ann");
        DeviceAddInfo info = new DeviceAddInfo("CAM0105", "1234", null);
        info.setType("IPC");
        // the cloud is unreachable, so the bind in the background waits to try again
        CloudService.getInstance().setOutage(-10011);
        dm.addDirectDevice(info);
        // The target is current uptime plus 5 s; the loop runs until the looper's last queued task
        // is at or beyond it, so the background bind has scheduled its retry.
        Duration retry = Duration.ofMillis(SystemClock.uptimeMillis() + 5000);
        while (shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().compareTo(retry) < 0) {
            runFor(20);
        }
        // The device is unbound while that retry is still queued, then added again with the cloud
        // back, and must end bound to the same user: idling 5 s lets the old retry fire too, and
        // the checks show it did not undo the new bind.
        assertEquals(0, code(l -> dm.unbindDevice(DeviceList.getDevice("CAM0105"), l)));
        CloudService.getInstance().setOutage(0);
        dm.addDirectDevice(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runFor(1000);
        assertEquals(me, CloudService.getInstance().getBoundOwner("CAM0105"));
        assertTrue(DeviceList.getDevice("CAM0105").isBindDevice());
    }

    @Test
    public void pollOnlineStateAndBattery() {
        Device device = bound("CAM0103", DeviceAbility.BATTERY);
        AtomicReference<Integer> state = new AtomicReference<>();
        // getDeviceAddState emits the state as an Integer; await waits until the subscriber has
        // it.
        dm.getDeviceAddState(new DeviceAddInfo("CAM0103", "1234", null)).subscribe(state::set);
        assertEquals(2, (int) await(state));   // bound and online

        // CAM0104 is never bound and is offline, but it has a LAN address.
        InMemoryCamera.add("CAM0104", "1234").setOnline(false).setLan("127.0.0.104", 80);
        AtomicReference<Integer> lanState = new AtomicReference<>();
        dm.getDeviceAddState(new DeviceAddInfo("CAM0104", "1234", null)).subscribe(lanState::set);
        assertEquals(4, (int) await(lanState));   // not bound, reachable on the LAN

        // queryBatteryInfo reads these battery values; the watcher is registered only around that
        // query, so it catches the event the query posts.
        InMemoryCamera.get("CAM0103").setBattery(50, 1, 3);
        BatteryWatcher watcher = new BatteryWatcher();
        EventBus.getDefault().register(watcher);
        assertEquals(0, code(l -> dm.queryBatteryInfo(device, l)));
        EventBus.getDefault().unregister(watcher);
        assertEquals("CAM0103", watcher.cid);
        // The icon resource is chosen from the battery values set on the camera.
        assertEquals(R.drawable.icon_device_batter_solar_panel_4, (int) dm.getBatteryIconRes(device));
    }

    /**
     * Keeps the uid of the battery change event it receives; the class and method are public
     * because EventBus calls subscriber methods by reflection.
     */
    public static class BatteryWatcher {
        String cid;

        @Subscribe
        public void onBattery(MessageDeviceBatterChange message) {
            cid = message.getUid();
        }
    }

    @Test
    public void parseDeviceQrCodesAndShareLinks() {
        AtomicReference<Object> seen = new AtomicReference<>();
        // Every callback writes into the same reference, so after each handleScanResult seen holds
        // whichever outcome fired last: a DeviceAddInfo, a DeviceShareInfo, or the Boolean from
        // onScanFinished.
        DeviceManager.ScanResultCallback callback = new DeviceManager.ScanResultCallback() {
            @Override
            public void onDeviceAddInfo(DeviceAddInfo info) {
                seen.set(info);
            }

            @Override
            public void onShareInfo(DeviceShareInfo info) {
                seen.set(info);
            }

            @Override
            public void onScanFinished(boolean shouldFinish) {
                seen.set(shouldFinish);
            }
        };
        // A JSON code: u becomes the uid and c the auth code, and the d field yields category 2,
        // config default 1 and support for 1.
        DeviceManager.handleScanResult("{\"u\":\"CAM0105\",\"a\":\"AP-0105\",\"c\":\"1234\",\"m\":\"X1\",\"d\":\"b1100\"}", callback);
        DeviceAddInfo v2 = (DeviceAddInfo) seen.get();
        assertEquals("CAM0105", v2.getUid());
        assertEquals("1234", v2.getAuthCode());
        assertEquals(2, v2.getDeviceConfigInfo().getCategory());
        assertEquals(1, v2.getDeviceConfigInfo().getConfigDefault());
        assertTrue(v2.getDeviceConfigInfo().isSupport(1));

        // A space-separated code, with two spaces after the first token, still yields 5678 as the
        // auth code.
        DeviceManager.handleScanResult("AP-0106  CAM0106 5678 X2", callback);
        assertEquals("5678", ((DeviceAddInfo) seen.get()).getAuthCode());

        DeviceShareInfo share = new DeviceShareInfo();
        share.setUrl(CloudService.NO_LOGIN_INVITE_PAGE);
        share.setShareCode("123456");
        share.setOwnerId("1000");
        share.setOemId(SDKConfig.OEM_ID);
        share.setUid("CAM0107");
        // The link generated for the share parses back to a share of type 1 with the same code and
        // uid.
        String link = dm.generateShareUrl(share, "app");
        DeviceManager.handleScanResult(link, callback);
        DeviceShareInfo parsed = (DeviceShareInfo) seen.get();
        assertEquals(1, parsed.getType());
        assertEquals("123456", parsed.getShareCode());
        assertEquals("CAM0107", parsed.getUid());

        // With another OEM id in the link, the scan is refused and onScanFinished gets true.
        DeviceManager.handleScanResult(link.replace(SDKConfig.OEM_ID, "other"), callback);
        assertEquals(true, seen.get());
        // a device already in the list cannot be added again from a share
        Device present = new Device();
        present.setCid("CAM0107");
        DeviceList.deviceAdd(present);
        // The same link that parsed above now ends in onScanFinished(false) instead of share info.
        DeviceManager.handleScanResult(link, callback);
        assertEquals(false, seen.get());
    }

    @Test
    public void unlockFlowAsksToChangeAnInitialPassword() {
        Device device = bound("CAM0108", DeviceAbility.UNLOCK);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The device still has its bind code 1234, so asking to unlock or share shows a dialog
        // whose confirm opens the modify page with modify type 0.
        dm.checkUnlockAndShare(activity, "CAM0108");
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_dialog_confirm).performClick();
        Intent modify = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceVerificationCodeModifyActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("CAM0108", modify.getStringExtra("intent_device_uid"));
        assertEquals(0, modify.getIntExtra("intent_modify_type", -1));

        // the user changes it on the page the prompt opened, which returns OK
        DeviceVerificationCodeModifyActivity page = Robolectric.buildActivity(DeviceVerificationCodeModifyActivity.class, modify).setup().get();
        ((EditText) page.findViewById(R.id.et_old_password)).setText("1234");
        ((EditText) page.findViewById(R.id.et_new_password)).setText("5678");
        ((EditText) page.findViewById(R.id.et_confirm_password)).setText("5678");
        page.findViewById(R.id.bt_confirm).performClick();
        // Waits at most 100 slices of 50 ms, 5 s in all, for the page to finish; the result-code
        // check below fails if it never does.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            runFor(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The new code is written back to the app's Device record as well.
        assertEquals("5678", device.getAuthCode());
        // the change was asked for by Share, so the share page follows
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendsDeviceShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("CAM0108", share.getStringExtra("intent_device_uid"));
        // A second request no longer prompts and starts the share page at once.
        dm.checkUnlockAndShare(activity, "CAM0108");
        assertEquals(FriendsDeviceShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLoginShareDevicesHaveTheDeviceConfirmTheInitialPassword() {
        Device device = bound("CAM0109", DeviceAbility.NO_LOGIN_SHARE);
        device.setUnlockPassword("1234");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The app's stored unlock password matches the camera's, so the check answers true.
        assertTrue(load((LoadListener<Boolean> l) -> dm.checkSharePassword(activity, device, l)).getResult());

        InMemoryCamera.get("CAM0109").unlockPassword = "9999";
        // Once the camera's unlock password differs, the check answers false and empties the
        // stored one.
        assertFalse(load((LoadListener<Boolean> l) -> dm.checkSharePassword(activity, device, l)).getResult());
        assertEquals("", device.getUnlockPassword());
    }

    @Test
    public void refreshDeviceAllInfo() {
        Device device = bound("CAM0110");
        InMemoryCamera camera = InMemoryCamera.get("CAM0110");
        // The camera's screen-flip config entry is set to 1 and a latest version is offered; one
        // refresh must carry flip, MAC, latest version, upgrade status and SD card state into the
        // Device.
        camera.ints.put("config:" + InMemoryCamera.CONFIG_SCREEN_FLIP + ":0", 1);
        camera.setLatestVersion("V1.1.0", "2025-01-01");
        assertEquals(0, code(l -> dm.refreshDeviceAllInfo(device, l)));
        assertTrue(device.isScreenFlip());
        assertEquals(camera.mac, device.getMac());
        assertEquals("V1.1.0", device.getLatestVersion());
        assertEquals(4, device.getUpgradeStatus());
        // The SD card text is two sizes with two decimals each, joined by a slash.
        assertEquals("10.00GB/30.00GB", device.getSdCardState());
    }

    @Test
    public void recordFileNamesCarryTheirOsdInfo() {
        Device device = new Device();
        device.setCid("CAM0111");
        byte[] data = {0, 1, 'G', 'a', 't', 'e'};
        // The OSD bytes and the timestamp travel in the generated file name; parseOsdInfo reads
        // them back from a full path, so the directory part does not matter.
        String name = DeviceManager.getRecordFileName(1700000000000L, new QvDeviceOsdInfo(data), device);
        QvDeviceOsdInfo read = DeviceManager.parseOsdInfo("/sdcard/record/" + name);
        assertArrayEquals(data, read.getData());
        assertEquals(1700000000000L, read.getTime());
        assertEquals("MM/dd/yyyy HH:mm:ss", read.getTimeFormat());

        byte[] fishEye = {1, 0, 'C', '1'};
        String snapshot = DeviceManager.getSnapshotFileName(5L, new QvDeviceOsdInfo(fishEye), device);
        // This data puts _FOSD in the snapshot name and still parses back to the same bytes; a
        // snapshot name made with null OSD parses to null.
        assertTrue(snapshot.contains("_FOSD"));
        assertArrayEquals(fishEye, DeviceManager.parseOsdInfo(snapshot).getData());
        assertNull(DeviceManager.parseOsdInfo(DeviceManager.getSnapshotFileName(5L, null, device)));
        // a dated name is read on the 24-hour clock
        Calendar noon = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, before the date is set, so the expected
        // value is exact; both sides use the default time zone.
        noon.clear();
        noon.set(2024, Calendar.MARCH, 1, 12, 30, 0);
        assertEquals(noon.getTimeInMillis(), DeviceManager.parseFileTime("CAM1_2024-03-01-12-30-00.jpg"));
    }

    @Test
    public void timeSyncSendsTheZoneOrTheClock() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched and then restored in finally, so later tests keep the JVM
        // default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Device device = bound("CAM0112", 15);
            InMemoryCamera camera = InMemoryCamera.get("CAM0112");
            dm.initTimeSync("CAM0112");
            assertEquals(0, code(l -> dm.timeSyncWithListener(device, l)));
            // With the zone sent, the camera holds the phone's offset in minutes: UTC+5:30 is 5 ×
            // 60 + 30 = 330.
            assertEquals(QvTimeZone.getCurrentTimeZoneEx(), camera.timeZone);
            assertEquals(330, camera.timeZone);
            assertFalse(device.isNeedTimeSync());
            // a device added on the LAN gets the phone's clock instead
            device.setAddType(4);
            assertEquals(0, code(l -> dm.timeSyncWithListener(device, l)));
            // The clock arrives as an XML body starting with a DateTime element.
            assertTrue(camera.dateTimeXml.startsWith("<DateTime>"));
            // A null device is answered with -10004 through the listener rather than by throwing.
            assertEquals(-10004, code(l -> dm.timeSyncWithListener(null, l)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
