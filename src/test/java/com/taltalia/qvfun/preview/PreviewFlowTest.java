/*
 * Robolectric tests that open the preview screen through PreviewTestBase and check what it
 * launches and how it reacts to device state. Each test adds cameras, opens the preview, and
 * drives buttons, dialogs, popups or system events. It then advances time with pass, so the app's
 * timers and main-thread work run before the test asserts on views, started intents or the
 * in-memory camera. Started pages are read from the application's queue in the order they were
 * started, so each nextPage call consumes one intent.
 */
package com.taltalia.qvfun.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.playback.view.PlaybackActivity;
import com.taltalia.qvfun.preview.view.PreviewActivity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceChangeEvent;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pages the preview opens, device checks around playing, alarm launches and recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewFlowTest extends PreviewTestBase {

    /**
     * Takes the oldest started intent not yet read, or null if nothing was started since the last
     * call, so a missing launch surfaces as a NullPointerException in the caller.
     */
    private Intent nextPage() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the first window's status text only while the label is visible, and an empty string
     * otherwise, so a hidden label never matches text left over in it.
     */
    private String status() {
        TextView status = window(0).findViewById(R.id.tv_window_status);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    @Test
    public void playbackCardAndSettingsButtonOpenTheirPages() {
        addCamera("CAM1", "Gate", DeviceAbility.RECORD);
        openPreview("CAM1", 1);
        click(R.id.iv_playback);
        // The playback intent must carry the uid and channel the preview was opened with; the
        // default 0 in getIntExtra makes a missing channel fail the check.
        Intent playback = nextPage();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("CAM1", playback.getStringExtra("intent_device_uid"));
        assertEquals(1, playback.getIntExtra("intent_device_channel_num", 0));
        // The title bar's right button starts the config page; its intent is read only after the
        // playback intent has been consumed.
        activity.mTitlebar.getRightImageButton().performClick();
        assertEquals(DeviceConfigActivity.class.getName(), nextPage().getComponent().getClassName());
    }

    @Test
    public void factoryPasswordMustBeChangedAndTimeIsSynced() {
        Device device = addCamera("CAM1", "Gate");
        // As the cloud reports a device still on its factory password, whose clock needs setting.
        device.setIsDefaultOutAuthCode(1);
        device.setDefaultOutAuthCode("pw123");
        // Called before opening, so the assertion below shows that opening the preview cleared the
        // device's time-sync flag.
        DeviceManager.getInstance().initTimeSync("CAM1");
        openPreview("CAM1", 1);
        assertFalse(device.isNeedTimeSync());
        // The latest dialog is the one shown during opening; confirming it must start the
        // verification-code page.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_dialog_confirm).performClick();
        Intent modify = nextPage();
        assertEquals(DeviceVerificationCodeModifyActivity.class.getName(), modify.getComponent().getClassName());
        // 3 is the modify type the preview sends; the unlock-and-share path in
        // AppDeviceManagerTest expects 0 for the same page.
        assertEquals(3, modify.getIntExtra("intent_modify_type", 0));
    }

    @Test
    public void unboundDeviceAsksForItsPasswordAndShareWithoutPreviewIsRefused() {
        Device unbound = addCamera("CAM1", "Gate");
        // With the device marked as not bound to the server, the preview shows a dialog and leaves
        // the play overlay up instead of playing.
        unbound.setBingToSever(false);
        openPreview("CAM1", 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.iv_window_play).getVisibility());
        // The first preview is torn down here because the base class only closes the controller it
        // last holds; openPreview then replaces controller and activity.
        controller.pause().stop().destroy();

        Device shared = addCamera("CAM2", "Friend's gate");
        shared.setFromShare(true);
        shared.setPermission("playback");
        openPreview("CAM2", 1);
        // A shared device whose permission is only playback gets this status message instead of a
        // picture.
        assertEquals("Not authorized", status());
    }

    @Test
    public void batteryCameraShowsLowBatteryAndStopsAfterTwentyMinutesUnlessContinued() {
        addCamera("CAM1", "Shed", DeviceAbility.BATTERY);
        // A battery level of 8 makes the battery icon show in the window.
        InMemoryCamera.get("CAM1").setBattery(8, 0, 0);
        openPreview("CAM1", 1);
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.iv_batter).getVisibility());
        // Moves only the Rx test clock by twenty minutes; idle then runs the main-thread work the
        // timer posted, which brings up the popup.
        clock.advanceTimeBy(20, TimeUnit.MINUTES);
        idle();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Cancelling the popup stops the preview: the window reports the timeout and the play
        // button returns to its play icon.
        popup.getContentView().findViewById(R.id.tv_batter_cancel).performClick();
        pass(300);
        assertEquals("Preview timed out", status());
        assertEquals(R.drawable.preview_selector_btn_play, icon(activity.findViewById(R.id.iv_play)));
    }

    /**
     * Builds a preview intent that carries only an AlarmMessageInfo with the camera's cid, event
     * 19 and channel 1, and no uid extra.
     */
    private static Intent alarm(String cid) {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.setCid(cid);
        info.setAlarmEvent(19);
        info.setChannel(1);
        return new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("alarm_message_info", info);
    }

    @Test
    public void alarmLaunchPlaysTheAlarmedDeviceAndAnotherAlarmAddsItsWindow() {
        addCamera("CAM1", "Gate");
        addCamera("CAM2", "Garden");
        // open is used instead of openPreview because the device must come from the alarm extra.
        open(alarm("CAM1"));
        // The alarm launch must set the show-when-locked window flag; the bit test ignores any
        // other flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // A hidden play overlay shows the alarmed camera is playing without a tap.
        assertEquals(View.GONE, window(0).findViewById(R.id.iv_window_play).getVisibility());
        // The second alarm reaches the running activity as a new intent; 1.5 s lets the second
        // window connect before the title and window 1 are checked.
        controller.newIntent(alarm("CAM2"));
        pass(1500);
        assertEquals("Garden", activity.mTitlebar.getTitleView().getText().toString());
        assertNotNull(window(1));
        assertEquals(View.GONE, window(1).findViewById(R.id.pb_window_loading).getVisibility());
        assertEquals(View.GONE, window(1).findViewById(R.id.iv_window_play).getVisibility());
    }

    @Test
    public void previewRecoversAfterNetworkAndStopsForACallOrALostPermission() {
        Device device = addCamera("CAM1", "Gate", DeviceAbility.AUDIO_IN);
        openPreview("CAM1", 1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the app registered is told a network is available, as when
        // connectivity comes back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        pass(300);
        // After 300 ms the window shows its loading spinner, so reconnection has begun; 4 s more
        // lets it finish, and the play button shows the stop icon.
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.pb_window_loading).getVisibility());
        pass(4000);
        assertEquals(View.GONE, window(0).findViewById(R.id.pb_window_loading).getVisibility());
        assertEquals(R.drawable.preview_selector_btn_stop, icon(activity.findViewById(R.id.iv_play)));

        // Listening is started first so the call can be seen stopping it.
        click(R.id.iv_voice);
        assertTrue(InMemoryCamera.get("CAM1").listening);
        // An off-hook phone-state broadcast is sent to the app; afterwards listening is off, and a
        // new voice tap is refused with a toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        pass(300);
        assertFalse(InMemoryCamera.get("CAM1").listening);
        click(R.id.iv_voice);
        assertEquals("The phone is in a call", toast());

        // The owner took the preview right away; the app's device record was told so.
        device.setFromShare(true);
        device.setPermission("playback");
        // After the permission fields are reset, a MessageDeviceChangeEvent for the uid is posted
        // so the open preview re-reads the device; 300 ms later the play overlay is back, so
        // playing stopped.
        device.resetDevicePermissionInfo();
        EventBus.getDefault().post(new MessageDeviceChangeEvent("CAM1"));
        pass(300);
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.iv_window_play).getVisibility());
    }
}
