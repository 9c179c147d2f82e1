/*
 * Opens the live preview of an in-memory camera with the given abilities and drives each control
 * card through its views. Each test checks what reached the camera object, the saved device record
 * and the toasts. Cards and buttons are clicked through the base class, and pass() gives time
 * before camera state is read. The door test first uses the device settings to turn on quick
 * unlock and change the unlock password, because the preview's unlock card and fingerprint path
 * depend on both.
 */
package com.taltalia.qvfun.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.device.manage.DeviceSettingsTest;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.helper.FishEyeHelper;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.widget.FishEyeController;
import com.taltalia.qvplayer.publico.data.QvPlayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/**
 * The control cards: PTZ and presets, door unlock, sub-channels, the linked light and fish-eye.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewControlTest extends PreviewTestBase {

    private void card(int id) {
        // Opening a card is a plain click on its icon; the separate name only marks that step in
        // the tests.
        click(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void wheelTurnsTheCameraAndPresetsAreAddedRenamedAndSorted() {
        addCamera("CAM1", "Gate", DeviceAbility.PTZ, DeviceAbility.PRESET);
        // The camera starts with one preset, "Drive", in slot 1.
        InMemoryCamera camera = InMemoryCamera.get("CAM1").addPreset(1, "Drive");
        openPreview("CAM1", 1);
        card(R.id.iv_ptz);
        View wheel = activity.findViewById(R.id.iv_wheel);
        // A press at the wheel's horizontal middle, 5 pixels from the top, lands on the up part.
        // The icon turns to wheel_up while the camera's direction is still 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 5, 0));
        assertEquals(0, camera.ptzDirection);
        assertEquals(R.drawable.wheel_up, icon(wheel));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, 5, 0));
        // Releasing at the same point is what changes the camera's direction, here to 4.
        assertEquals(4, camera.ptzDirection);

        click(R.id.tv_ptz_mode);
        ViewGroup list = activity.findViewById(R.id.ll_preset_list);
        assertEquals("Drive", text(list.getChildAt(0).findViewById(R.id.tv_preset_name)));
        click(R.id.tv_preset_add);
        assertEquals("Saved", toast());
        // The new preset takes the name "Preset 2" and sits second in the camera's list.
        assertEquals("Preset 2", camera.presets.get(1).getName());

        list.getChildAt(0).findViewById(R.id.tv_preset_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Driveway");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the rename command reach the camera before its name is read.
        pass(300);
        assertEquals("Driveway", camera.presets.get(0).getName());

        // Moving the second row up swaps it with the first in the camera and redraws the list in
        // the new order.
        list.getChildAt(1).findViewById(R.id.tv_preset_up).performClick();
        pass(300);
        assertEquals("Preset 2", camera.presets.get(0).getName());
        assertEquals("Preset 2", text(list.getChildAt(0).findViewById(R.id.tv_preset_name)));
    }

    @Test
    public void doorOpensByPasswordByStoredPasswordAndByFingerprint() {
        addCamera("CAM1", "Door", DeviceAbility.UNLOCK, DeviceAbility.NO_LOGIN_SHARE);
        InMemoryCamera.get("CAM1").addSubDevice(1, 0, 1, "L1", "Front lock");
        // quick unlock is the settings' unlock switch; the unlock password is changed there
        DeviceConfigActivity settings = DeviceSettingsTest.openSettings("CAM1");
        // Turns quick unlock on, then opens the unlock password form.
        DeviceSettingsTest.tap(settings, R.id.ov_no_password_unlock);
        DeviceSettingsTest.tap(settings, R.id.ov_unlock_password);
        DeviceVerificationCodeModifyActivity modify = DeviceSettingsTest.follow(settings, DeviceVerificationCodeModifyActivity.class);
        for (int id : new int[]{R.id.et_old_password, R.id.et_new_password, R.id.et_confirm_password}) {
            ((EditText) modify.findViewById(id)).setText(id == R.id.et_old_password ? "pw123" : "2580");
        }
        modify.findViewById(R.id.bt_confirm).performClick();
        pass(300);
        // the device password is another and unchanged: the preview still plays
        openPreview("CAM1", 1);
        // The play button is hidden, so the stream started with the device password, which the
        // form above left alone.
        assertEquals(View.GONE, window(0).findViewById(R.id.iv_window_play).getVisibility());
        card(R.id.iv_unlock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_quick_unlock).getVisibility());
        type(R.id.et_unlock_password, "pw123");
        click(R.id.bt_unlock);
        // After the change the old unlock password is refused, and the new one works below.
        assertEquals("Unlock failed", toast());
        type(R.id.et_unlock_password, "2580");
        click(R.id.bt_unlock);
        assertEquals("Unlocked", toast());

        // The fingerprint prompt's password choice asks for the password and keeps it.
        BiometricManager biometrics = (BiometricManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BIOMETRIC_SERVICE);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(true);
        click(R.id.bt_quick_unlock);
        // Ends the prompt with error 13 and the password choice's text, which leads to the app's
        // own password dialog.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "Enter password");
        pass(300);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_password).setText("2580");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_unlock).performClick();
        pass(300);
        // The password typed into the dialog is stored on the device record for later fingerprint
        // unlocks.
        assertEquals("2580", DeviceList.getDevice("CAM1").getUnlockPassword());
        assertEquals("Unlocked", toast());

        // Changes the camera's unlock password without the app knowing, so the stored 2580 no
        // longer matches.
        InMemoryCamera.get("CAM1").unlockPassword = "0000";
        click(R.id.bt_quick_unlock);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        pass(300);
        // A successful fingerprint sends the stored password, and the camera refuses it.
        assertEquals("Unlock failed", toast());

        // the device password form takes the unchanged device password as the old one
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceVerificationCodeModifyActivity.class)
                .putExtra("intent_device_uid", "CAM1").putExtra("intent_modify_type", 3);
        // Opened straight from an intent with modify type 3. The old password, pw123, must match
        // the device password that the unlock change left alone.
        modify = Robolectric.buildActivity(DeviceVerificationCodeModifyActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.et_old_password, R.id.et_new_password, R.id.et_confirm_password}) {
            ((EditText) modify.findViewById(id)).setText(id == R.id.et_old_password ? "pw123" : "pw456");
        }
        modify.findViewById(R.id.bt_confirm).performClick();
        pass(1000);
        // RESULT_OK shows the device accepted pw123 as the old password.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
    }

    @Test
    public void subChannelSwitchesAndSwitchesBack() {
        addCamera("CAM1", "Station", DeviceAbility.MULTI_CHANNEL, DeviceAbility.CALL_HOLD);
        // Adds a second channel named "Back gate" next to the camera's own.
        InMemoryCamera.get("CAM1").addSubDevice(0, 0, 2, "CH2", "Back gate");
        openPreview("CAM1", 1);
        card(R.id.iv_channel);
        ViewGroup channels = activity.findViewById(R.id.cll_channel);
        assertEquals(2, channels.getChildCount());
        channels.getChildAt(1).performClick();
        // Lets the switch to the other stream finish before its on-screen name is read.
        pass(500);
        TextView osd = window(0).findViewById(R.id.tv_channel);
        assertEquals("Back gate", osd.getText().toString());
        channels.getChildAt(0).performClick();
        pass(500);
        // Switching back shows the first channel's label, "Channel 1", again.
        assertEquals("Channel 1", osd.getText().toString());
    }

    @Test
    public void lightCardSwitchesTheLightOnAndOff() {
        addCamera("CAM1", "Porch");
        // One light sub-device plus a smart light; iv_light_1 toggles the first entry of
        // camera.lights.
        InMemoryCamera camera = InMemoryCamera.get("CAM1").addSubDevice(5, 0, 1, "LT1", "Porch light").addSmartLight(2, 1);
        openPreview("CAM1", 1);
        card(R.id.iv_light);
        // Each click flips the light and reports the new state in a toast.
        click(R.id.iv_light_1);
        assertEquals("Light on", toast());
        assertTrue(camera.lights.get(0).isOn());
        click(R.id.iv_light_1);
        assertEquals("Light off", toast());
        assertTrue(!camera.lights.get(0).isOn());
    }

    @Test
    public void fishEyeModeAndMountAreChosenAndFourToOneComesBack() {
        Device device = addCamera("CAM1", "Hall", DeviceAbility.FISH_EYES);
        openPreview("CAM1", 1);
        click(R.id.iv_fish_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_show_type_func).getVisibility());
        click(R.id.iv_fish_1to1);
        // The chosen mode's button shows its focused icon, and the mode is stored in the channel's
        // fish-eye parameters.
        assertEquals(R.drawable.preview_btn_fish_11_focus, icon(activity.findViewById(R.id.iv_fish_1to1)));
        assertEquals(EapilSingleFishPlayerType.SINGLEFISH_ONE_TO_ONE_MODE,
                FishEyeHelper.getFishEyeParam(device.getOnlyChannel()).getPreviewEapilSingleFishPlayerType());
        click(R.id.iv_fish_wall_install);
        // Wall mount hides the four-to-one view, and upside-down mount brings it back.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_fish_4to1).getVisibility());
        click(R.id.iv_fish_upside_down_install);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_fish_4to1).getVisibility());

        // a toolbar built in code takes a mode and a mount too
        FishEyeController built = new FishEyeController(activity);
        built.setDisplayMode(EapilSingleFishPlayerType.SINGLEFISH_BALL_MODE, QvPlayParams.PLAYFIXTYPEOFWALLINSTALL);
        assertEquals(View.GONE, built.findViewById(R.id.iv_fish_4to1).getVisibility());
    }
}
