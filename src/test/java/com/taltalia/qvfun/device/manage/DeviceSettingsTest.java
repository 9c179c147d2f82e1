/*
 * Exercises the device settings page and the pages it opens against in-memory cameras, checking
 * both what the screens show and which values reach the camera. Its static helpers are shared with
 * the rules test and the device tab test: bound creates and binds a camera, openSettings builds
 * the page for a uid, and tap clicks and then runs the main looper's queued tasks. waitFor polls
 * until an asynchronous answer shows, and follow turns an intent a page started into the next
 * running activity. Order matters: a camera's state is set before its page opens, and each tap is
 * followed by a follow or a waitFor before the page is read.
 */
package com.taltalia.qvfun.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.utils.QvTimeZone;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceControlActivity;
import com.taltalia.qvfun.device.manage.view.DeviceCryDetectionActivity;
import com.taltalia.qvfun.device.manage.view.DeviceDetailActivity;
import com.taltalia.qvfun.device.manage.view.DeviceHumanDetectionActivity;
import com.taltalia.qvfun.device.manage.view.DeviceModifySmartSwitchNameActivity;
import com.taltalia.qvfun.device.manage.view.DeviceMotionAlarmConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceRoomActivity;
import com.taltalia.qvfun.device.manage.view.DeviceSaveImageActivity;
import com.taltalia.qvfun.device.manage.view.DeviceSmartSwitchActivity;
import com.taltalia.qvfun.device.manage.view.DeviceUnlockQrCodeActivity;
import com.taltalia.qvfun.preview.view.PreviewActivity;
import com.taltalia.qvfun.main.DeviceTabTest;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;
import com.taltalia.qvweb.CloudService;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;
import com.taltalia.testing.StandInTest;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device settings as the device tab's menu opens them (intent_device_uid), and the pages a
 * user reaches from there.
 */
public class DeviceSettingsTest extends StandInTest {

    /** A camera bound by a signed-in owner with the given password, as the add flow leaves it. */
    static InMemoryCamera bound(String umid, String password, int... abilities) {
        // The camera is always created with 1234 and only then given the requested password, so
        // any other value leaves it with a password that differs from the one it was created with.
        InMemoryCamera camera = InMemoryCamera.add(umid, "1234").setAbility(abilities);
        camera.password = password;
        // Each uid signs in its own owner account, so every bound camera has a fresh owner; the
        // device is named Porch, which the device tab test looks up by that name.
        signIn("owner" + umid);
        // load waits for the listener's result, and bindDeviceWithFlag must report true, or the
        // test fails here before any page opens.
        assertTrue(load((LoadListener<DeviceManager.BoolResult> l) -> DeviceManager.getInstance()
                .bindDeviceWithFlag(new DeviceAddInfo(umid, password, "Porch"), false, l)).getResult().getValue());
        return camera;
    }

    public static DeviceConfigActivity openSettings(String uid) {
        Intent intent = new Intent(App.getContext(), DeviceConfigActivity.class).putExtra("intent_device_uid", uid);
        // setup runs the activity through create, start and resume before it is returned; a uid
        // with no device leaves a page that is already finishing.
        return Robolectric.buildActivity(DeviceConfigActivity.class, intent).setup().get();
    }

    static void idle() {
        // Runs every task posted to the main looper so far; posted UI updates do not show until
        // this runs, which is why tap, slide and waitFor all call it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        // performClick returns false for a view with no click listener, so a tap on a view that
        // does nothing fails here instead of later.
        assertTrue(view.performClick());
        idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // The condition is checked first, so one that is already true returns at once; otherwise
        // each round runs the looper, gives up with an AssertionError after 20 s of wall time, and
        // pauses 10 ms between checks.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(10);
        }
    }

    /** Opens the page the activity started (waiting for it), as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> page) {
        // The next page may start only after an asynchronous answer, so this waits with peek,
        // which leaves the intent in place, then takes it with getNextStartedActivity, checks its
        // class and builds the page from that same intent so its extras carry over.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    static String subName(Activity activity, int rowId) {
        // Reads the sub-name text inside an option row, where pages show values such as the
        // battery level or the card's space.
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.tv_option_sub_name)).getText().toString();
    }

    static boolean switchOn(Activity activity, int rowId) {
        // A row's switch counts as on when its switch icon is selected.
        return activity.findViewById(rowId).findViewById(R.id.iv_option_switch).isSelected();
    }

    static void confirm(Dialog dialog) {
        // Works for androidx AlertDialogs; a MessageDialog would fail the cast.
        tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String toast() {
        // Null until some toast has shown, which is why the waits test for null first.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user lets go of the seek bar at a step. */
    static void slide(View seekbarView, int step) {
        // The seek bar view wraps a SeekBar as its first child. setProgress alone does not act as
        // a release, so the listener's onStopTrackingTouch is called directly and the looper is
        // run, as a lifted finger would trigger.
        SeekBar seekBar = (SeekBar) ((android.view.ViewGroup) seekbarView).getChildAt(0);
        seekBar.setProgress(step);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
    }

    @Test
    public void settingsOfABoundDeviceAndOfAnUnboundOneAfterItsPassword() {
        bound("CAM0901", "1234");
        DeviceConfigActivity settings = openSettings("CAM0901");
        assertEquals(getString(R.string.key_device_setting), settings.mTitlebar.getTitleView().getText().toString());
        tap(settings, R.id.ov_device_detail);
        // The details page receives the same uid the settings page was opened with.
        assertEquals("CAM0901", follow(settings, DeviceDetailActivity.class).getIntent().getStringExtra("intent_device_uid"));

        // a device added on the LAN with a wrong password stays unbound
        InMemoryCamera.add("CAM0902", "5678");
        // 0000 against the camera's 5678; runFor gives the asynchronous add time to finish before
        // the record is read.
        DeviceAddInfo added = new DeviceAddInfo("CAM0902", "0000", "Door");
        added.setType("IPC");
        DeviceManager.getInstance().addDirectDevice(added);
        runFor(300);
        assertFalse(DeviceList.getDevice("CAM0902").isBindDevice());
        settings = openSettings("CAM0902");
        // On an unbound device the row first asks for the password in a MessageDialog, and no page
        // starts until it is answered.
        tap(settings, R.id.ov_cry_detection);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(settings).peekNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("5678");
        // 5678 matches the camera, so confirming binds it in the cloud under an owner, marks it
        // bound in DeviceList and opens the cry page.
        tap(dialog.findViewById(R.id.bt_dialog_confirm));
        follow(settings, DeviceCryDetectionActivity.class);
        assertNotNull(CloudService.getInstance().getBoundOwner("CAM0902"));
        assertTrue(DeviceList.getDevice("CAM0902").isBindDevice());
    }

    @Test
    public void deviceDetailsShowUidModelIpVersionAndBattery() {
        // With the BATTERY ability and a battery of 80, the details page shows 80% once its
        // asynchronous read answers, hence the wait before the other rows are checked.
        InMemoryCamera camera = bound("CAM0903", "1234", DeviceAbility.BATTERY);
        camera.setLatestVersion("V2.0.0", "2025-01-01").setBattery(80, 0, 0);
        camera.networkConfig.setIp("127.0.0.93");
        DeviceConfigActivity settings = openSettings("CAM0903");
        tap(settings, R.id.ov_device_detail);
        DeviceDetailActivity details = follow(settings, DeviceDetailActivity.class);
        waitFor(() -> subName(details, R.id.ov_batter).equals("80%"));
        assertEquals("CAM0903", subName(details, R.id.ov_uid));
        assertEquals("IPC", subName(details, R.id.ov_device_model));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ov_device_model).getVisibility());
        assertEquals("127.0.0.93", subName(details, R.id.ov_ip_address));
        // The version row shows the camera's running version, V1.0.0, not the latest one set
        // above.
        assertEquals("V1.0.0", subName(details, R.id.ov_version));
        // a newer version shows its icon, and the owner opens the upgrade
        assertEquals(View.VISIBLE, details.findViewById(R.id.ov_version).findViewById(R.id.iv_option_end_icon).getVisibility());
        tap(details, R.id.ov_version);
        assertEquals("com.taltalia.qvfun.device.manage.view.DeviceUpgradeActivity",
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cryDetectionSwitchAndSensitivity() {
        InMemoryCamera camera = bound("CAM0904", "1234");
        // The camera stores level 5 under config:6:0 and the bar opens at 4, so the bar's progress
        // is the stored level minus one; sliding to 3 later stores 4.
        camera.ints.put("config:6:0", 5);
        DeviceConfigActivity settings = openSettings("CAM0904");
        tap(settings, R.id.ov_cry_detection);
        DeviceCryDetectionActivity cry = follow(settings, DeviceCryDetectionActivity.class);
        View sensitivity = cry.findViewById(R.id.sb_sensitivity);
        SeekBar bar = (SeekBar) ((android.view.ViewGroup) sensitivity).getChildAt(0);
        // the camera's own level, read when the page opens
        waitFor(() -> bar.getProgress() == 4);
        // The sensitivity bar stays hidden until the switch is on.
        assertEquals(View.GONE, sensitivity.getVisibility());
        tap(cry, R.id.tv_cry_detection);
        waitFor(() -> cry.findViewById(R.id.tv_cry_detection).isSelected());
        assertEquals(View.VISIBLE, sensitivity.getVisibility());
        // Turning the switch on writes 1 under config:5:0 and leaves the stored level at 5.
        assertEquals(Integer.valueOf(1), camera.ints.get("config:5:0"));
        assertEquals(Integer.valueOf(5), camera.ints.get("config:6:0"));
        slide(sensitivity, 3);
        waitFor(() -> Integer.valueOf(4).equals(camera.ints.get("config:6:0")));
        assertEquals(4, DeviceList.getDevice("CAM0904").getCrySensitivity());
    }

    @Test
    public void humanDetectionAndTracking() {
        InMemoryCamera camera = bound("CAM0905", "1234");
        DeviceConfigActivity settings = openSettings("CAM0905");
        tap(settings, R.id.ov_human_detection);
        DeviceHumanDetectionActivity human = follow(settings, DeviceHumanDetectionActivity.class);
        // The tracking row is hidden until detection is on; once both are on, the camera holds 1
        // under config:7:0 and config:8:0.
        assertEquals(View.GONE, human.findViewById(R.id.tv_human_trace).getVisibility());
        tap(human, R.id.tv_human_detection);
        waitFor(() -> human.findViewById(R.id.tv_human_trace).getVisibility() == View.VISIBLE);
        tap(human, R.id.tv_human_trace);
        waitFor(() -> human.findViewById(R.id.tv_human_trace).isSelected());
        assertTrue(human.findViewById(R.id.tv_human_detection).isSelected());
        assertEquals(Integer.valueOf(1), camera.ints.get("config:7:0"));
        assertEquals(Integer.valueOf(1), camera.ints.get("config:8:0"));
    }

    @Test
    public void motionAlarmSwitchesSensitivityAndSchedule() {
        InMemoryCamera camera = bound("CAM0906", "1234", DeviceAbility.MOTION_DETECTION_SENSITIVITY);
        QvDeviceAlarmProgramInfo program = new QvDeviceAlarmProgramInfo();
        program.startTime = "01:00:00";
        program.endTime = "02:00:00";
        camera.alarmPrograms.add(program);
        DeviceConfigActivity settings = openSettings("CAM0906");
        tap(settings, R.id.ov_motion_detection);
        DeviceMotionAlarmConfigActivity motion = follow(settings, DeviceMotionAlarmConfigActivity.class);
        // The detection options stay hidden until the alarm switch is on, which sets alarmEnabled
        // on the camera.
        assertEquals(View.GONE, motion.findViewById(R.id.ll_move_detection).getVisibility());

        tap(motion, R.id.iv_motion_detection);
        waitFor(() -> motion.findViewById(R.id.ll_move_detection).getVisibility() == View.VISIBLE);
        assertTrue(camera.alarmEnabled);
        assertEquals(View.VISIBLE, motion.findViewById(R.id.ll_motion_detection_sensitivity).getVisibility());
        tap(motion, R.id.iv_move_detection);
        waitFor(() -> Integer.valueOf(1).equals(camera.ints.get("config:4:0")));
        // Step 5 arrives as alarmSensitivity 6, the same one-step offset as the cry sensitivity,
        // and the alarm stays enabled.
        slide(motion.findViewById(R.id.sensitivitySeekbar), 5);
        waitFor(() -> camera.alarmSensitivity == 6);
        assertTrue(camera.alarmEnabled);

        // the schedule: one entry edited and saved, then cleared
        tap(motion, R.id.ll_motion_detection_alarm_program);
        RecyclerView list = motion.findViewById(R.id.rv_list);
        // A RecyclerView has no child views until it is measured and laid out; an unspecified
        // height lets every entry be laid out, so getChildAt(0) is the first entry, shown as start
        // - end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals("01:00:00 - 02:00:00", ((TextView) list.getChildAt(0)).getText().toString());
        tap(list.getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.tp_start)).setHour(7);
        ((TimePicker) dialog.findViewById(R.id.tp_start)).setMinute(5);
        ((TimePicker) dialog.findViewById(R.id.tp_end)).setHour(23);
        ((TimePicker) dialog.findViewById(R.id.tp_end)).setMinute(59);
        // The dialog's 7:05 and 23:59 are saved as 07:05:00 and 23:59:59, so seconds become 00 at
        // the start and 59 at the end, and the entry is enabled.
        tap(dialog.findViewById(R.id.tv_confirm));
        waitFor(() -> "07:05:00".equals(camera.alarmPrograms.get(0).getStartTime()));
        assertEquals("23:59:59", camera.alarmPrograms.get(0).getEndTime());
        assertTrue(camera.alarmPrograms.get(0).isEnabled());

        tap(list.getChildAt(0));
        // Clearing sets both start and end to 00:00:00 instead of removing the entry, so index 0
        // still exists.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear));
        waitFor(() -> "00:00:00".equals(camera.alarmPrograms.get(0).getEndTime()));
        assertEquals("00:00:00", camera.alarmPrograms.get(0).getStartTime());
    }

    /** The rows of a list page (loaded from the device). */
    static ListView rows(Activity page, int listId) {
        // Waits for the adapter because the rows load from the device, then lays the list out at
        // 1080 by 2000 px so child views exist; tapRow's getChildAt(position) therefore reaches
        // only rows that fit in those 2000 px while the list is unscrolled.
        ListView list = page.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    static void tapRow(ListView list, int position) {
        // performItemClick returns true only when an item click listener ran, so a row with no
        // handler fails here.
        assertTrue(list.performItemClick(list.getChildAt(position), position, position));
        idle();
    }

    @Test
    public void smartSwitchRoomsSwitchesAndNamesAnEmptyNameRefused() {
        InMemoryCamera camera = bound("CAM0907", "1234");
        // Two switches, Hall with three channels and Porch with one; moving the second to room 1
        // yields two rooms, the second labelled Room 2.
        camera.addSmartSwitch(3, "Hall", 3).addSmartSwitch(4, "Porch", 1);
        camera.smartSwitches.switchList.get(1).room = 1;
        DeviceConfigActivity settings = openSettings("CAM0907");
        tap(settings, R.id.ov_device_control);
        DeviceControlActivity control = follow(settings, DeviceControlActivity.class);
        tap(control, R.id.ov_smart_switch);
        DeviceRoomActivity rooms = follow(control, DeviceRoomActivity.class);
        ListView roomList = rows(rooms, R.id.lv_smart_switch);
        assertEquals(2, roomList.getCount());
        assertEquals("Room 2", roomList.getAdapter().getItem(1));
        tapRow(roomList, 0);
        DeviceSmartSwitchActivity switches = follow(rooms, DeviceSmartSwitchActivity.class);
        ListView switchList = rows(switches, R.id.lv_smart_switch);
        assertEquals(4, switchList.getCount());
        // Row 2 is Hall's second channel, which is index 1 of its switchChannelList; tapping it
        // turns that channel on at the camera.
        assertEquals("Hall 2: off", switchList.getAdapter().getItem(2));
        tapRow(switchList, 2);
        waitFor(() -> "Hall 2: on".equals(rows(switches, R.id.lv_smart_switch).getAdapter().getItem(2)));
        assertTrue(camera.smartSwitches.switchList.get(0).switchChannelList.get(1).state);

        // the switch's row opens its renaming
        tapRow(rows(switches, R.id.lv_smart_switch), 0);
        DeviceModifySmartSwitchNameActivity rename = follow(switches, DeviceModifySmartSwitchNameActivity.class);
        // Opening the rename page finishes the switch page, and since Hall has three channels the
        // fourth name row is hidden.
        assertTrue(switches.isFinishing());
        EditText name = rename.findViewById(R.id.et_switch_name);
        assertEquals("Hall", name.getText().toString());
        assertEquals("Hall 3", ((EditText) rename.findViewById(R.id.et_name_three)).getText().toString());
        assertEquals(View.GONE, rename.findViewById(R.id.rl_switch_button_four).getVisibility());

        ((EditText) rename.findViewById(R.id.et_name_two)).setText("");
        // An emptied channel name is refused with key_no_name_hint, and nothing is written to the
        // camera.
        tap(rename, R.id.bt_save);
        assertEquals(getString(R.string.key_no_name_hint), toast());
        assertEquals("Hall 2", camera.smartSwitches.switchList.get(0).switchChannelList.get(1).name);

        name.setText("Landing");
        ((EditText) rename.findViewById(R.id.et_name_two)).setText("Lamp");
        // Runs the looper so work posted by the text changes is done before saving.
        idle();
        tap(rename, R.id.bt_save);
        // Saving starts the switch page again with intent_room_info 0, the room it came from, and
        // finishes the rename page after both names reach the camera.
        Intent back = nextStarted(rename);
        assertEquals(DeviceSmartSwitchActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("intent_room_info", -1));
        assertEquals(getString(R.string.key_modify_name_success), toast());
        assertEquals("Landing", camera.smartSwitches.switchList.get(0).name);
        assertEquals("Lamp", camera.smartSwitches.switchList.get(0).switchChannelList.get(1).name);
        assertTrue(rename.isFinishing());
    }

    @Test
    public void anAddedDeviceHasItsClockSetAtItsFirstPreview() {
        InMemoryCamera camera = bound("CAM0911", "1234");
        // The zone starts at -1; the wait ends once opening the preview has written the phone's
        // zone from QvTimeZone, after which the device no longer needs a sync.
        camera.timeZone = -1;
        Intent intent = new Intent(App.getContext(), PreviewActivity.class).putExtra("intent_device_uid", "CAM0911");
        Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        waitFor(() -> camera.timeZone == QvTimeZone.getCurrentTimeZone());
        assertFalse(DeviceList.getDevice("CAM0911").isNeedTimeSync());
    }

    static Intent nextStarted(Activity activity) {
        // The same wait as follow, but this returns the intent without building its page.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void controlRowsSwitchFormatAndSayWhatIsNotSupported() {
        InMemoryCamera camera = bound("CAM0908", "1234");
        DeviceConfigActivity settings = openSettings("CAM0908");
        tap(settings, R.id.ov_device_control);
        DeviceControlActivity control = follow(settings, DeviceControlActivity.class);
        // the card's state as the camera reports it, when the page opens
        waitFor(() -> subName(control, R.id.ov_sd_card).equals("10.00GB/30.00GB"));
        tap(control, R.id.ov_video_flip);
        waitFor(() -> switchOn(control, R.id.ov_video_flip));
        // Each switch writes 1 to its own key: video flip to config:1:0, the LED to config:9:0.
        assertEquals(Integer.valueOf(1), camera.ints.get("config:1:0"));
        tap(control, R.id.ov_led_control);
        waitFor(() -> switchOn(control, R.id.ov_led_control));
        assertEquals(Integer.valueOf(1), camera.ints.get("config:9:0"));

        tap(control, R.id.bt_reboot);
        // Rebooting is refused with key_device_feature_not_support on this camera.
        assertEquals(getString(R.string.key_device_feature_not_support), toast());

        tap(control, R.id.ov_sd_card);
        // Formatting asks for confirmation first; after it, the row shows key_format_success and
        // the camera is no longer formatting.
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> subName(control, R.id.ov_sd_card).equals(getString(R.string.key_format_success)));
        assertFalse(camera.formatting);
    }

    @Test
    public void unlockSwitchesAndTheUnlockQrCodeList() {
        // the password was changed from the factory one, so unlocking needs no change first
        bound("CAM0909", "5678", DeviceAbility.UNLOCK, DeviceAbility.QR_CODE_UNLOCK).addUnlockQrCode("Guest card", "guest-1");
        ((ShadowBiometricManager) Shadow.extract(App.getContext().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // The biometric manager reports that it can authenticate before the page opens; the
        // biometric row is then visible while the unlock password row is hidden.
        DeviceConfigActivity settings = openSettings("CAM0909");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ov_biological_unlock).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ov_unlock_password).getVisibility());

        tap(settings, R.id.ov_no_password_unlock);
        waitFor(() -> switchOn(settings, R.id.ov_no_password_unlock));
        assertTrue(DeviceList.getDevice("CAM0909").isDeviceSwitchStateNoPasswordUnlock());

        // biometric unlock needs the phone's check, and turns no-password unlock off
        tap(settings, R.id.ov_biological_unlock);
        // The prompt is waited for because it appears asynchronously; authenticating it and
        // running the looper settles both switches and the Device record.
        waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(switchOn(settings, R.id.ov_biological_unlock));
        assertFalse(switchOn(settings, R.id.ov_no_password_unlock));
        Device device = DeviceList.getDevice("CAM0909");
        assertTrue(device.isDeviceSwitchStateBiologicalUnlock());
        assertFalse(device.isDeviceSwitchStateNoPasswordUnlock());

        tap(settings, R.id.ov_unlock_qr_code);
        DeviceUnlockQrCodeActivity codes = follow(settings, DeviceUnlockQrCodeActivity.class);
        android.widget.ListView listView = codes.findViewById(R.id.lv_qr_code);
        // The code list loads asynchronously; once it has an adapter, its first item is the code's
        // name and the loading bar is gone.
        waitFor(() -> listView.getAdapter() != null);
        assertEquals("Guest card", listView.getAdapter().getItem(0));
        assertEquals(View.GONE, codes.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void aTappedUnlockQrCodeShowsAsAnImageToShareAndSave() {
        // a door station with two unlock QR codes, its settings opened from the device tab's row menu
        bound("CAM0910", "5678", DeviceAbility.UNLOCK, DeviceAbility.QR_CODE_UNLOCK)
                .addUnlockQrCode("Guest", "visitor-1").addUnlockQrCode("Courier", "visitor-2");
        // The tab's row is found by Porch, the name bound gives the device, and DeviceTabTest.next
        // skips intents without a component before the settings page is built.
        Activity tab = DeviceTabTest.open();
        DeviceTabTest.click(DeviceTabTest.row(tab, "Porch"), R.id.iv_setting);
        DeviceTabTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_device_setting);
        Activity settings = Robolectric.buildActivity(DeviceConfigActivity.class, DeviceTabTest.next(tab)).setup().get();
        tap(settings, R.id.ov_unlock_qr_code);
        DeviceUnlockQrCodeActivity codes = follow(settings, DeviceUnlockQrCodeActivity.class);
        android.widget.ListView list = codes.findViewById(R.id.lv_qr_code);
        waitFor(() -> list.getAdapter() != null);
        // Clicking position 1 opens the second code as a bitmap on the save page.
        list.performItemClick(null, 1, 1);
        DeviceSaveImageActivity page = follow(codes, DeviceSaveImageActivity.class);
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_image)).getDrawable()).getBitmap());

        tap(page, R.id.bt_share);
        // Share starts a chooser wrapping the share intent, whose EXTRA_STREAM is a content uri
        // from the app's own file provider authority.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.godrej.seethruplus.file_provider", uri.getAuthority());

        tap(page, R.id.bt_save);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.key_album_save_to_phone),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming the save ends in key_save_success, and the display name in the MediaStore
        // insert names a file that exists under AppData.picturePath.
        confirm(ask);
        waitFor(() -> getString(R.string.key_save_success).equals(toast()));
        ContentValues saved = shadowOf(App.getContext().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(new File(AppData.picturePath, saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME)).isFile());
    }

    static String getString(int resId) {
        // Resolves through the app context, so the text matches what the pages show.
        return App.getContext().getString(resId);
    }
}
