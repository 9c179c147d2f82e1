/*
 * Checks the cases where the device settings pages refuse or hold back: a page opened for a uid
 * with no device, a wrong password for a device added on the LAN but not bound, a switch the
 * camera fails to apply, and turning off no-password unlock while the password is still the one
 * the camera was created with. Each test sets up its own camera uid and uses the helpers shared
 * from DeviceSettingsTest to open settings and tap. It then polls with waitFor, because answers
 * arrive asynchronously, and checks the screen, the DeviceList record and the camera's stored
 * values together.
 */
package com.taltalia.qvfun.device.manage;

import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.bound;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.follow;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.getString;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.openSettings;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.switchOn;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.tap;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.toast;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceCryDetectionActivity;
import com.taltalia.qvfun.device.manage.view.DeviceMotionAlarmConfigActivity;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the settings pages rest on: an unknown device, a refused password or setting, and the
 * initial-password check before unlocking without a password is turned off.
 */
public class DeviceSettingsRulesTest extends StandInTest {

    @Test
    public void aPageForAnUnknownDeviceClosesWithoutSettingUp() {
        Intent intent = new Intent(App.getContext(), DeviceMotionAlarmConfigActivity.class)
                .putExtra("intent_device_uid", "NOSUCH");
        // Nothing is listed under NOSUCH, so after setup the page must already be finishing; the
        // settings page is then checked the same way.
        DeviceMotionAlarmConfigActivity page = Robolectric.buildActivity(DeviceMotionAlarmConfigActivity.class, intent)
                .setup().get();
        assertTrue(page.isFinishing());
        assertTrue(openSettings("NOSUCH").isFinishing());
    }

    @Test
    public void aWrongPasswordForAnUnboundDeviceOpensNothing() {
        // The camera's password is 5678 but the add info carries 0000, so the LAN add below leaves
        // the device listed yet unbound; runFor gives the add time to finish.
        InMemoryCamera.add("CAM0921", "5678");
        signIn("ann");
        DeviceAddInfo added = new DeviceAddInfo("CAM0921", "0000", "Door");
        added.setType("IPC");
        DeviceManager.getInstance().addDirectDevice(added);
        runFor(300);
        DeviceConfigActivity settings = openSettings("CAM0921");
        tap(settings, R.id.ov_motion_detection);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("9999");
        // 9999 matches neither password, so the check must end in a key_fail toast with no page
        // started and the device still unbound.
        tap(dialog.findViewById(R.id.bt_dialog_confirm));
        waitFor(() -> toast() != null && toast().startsWith(getString(R.string.key_fail)));
        assertNull(shadowOf(settings).peekNextStartedActivity());
        assertFalse(DeviceList.getDevice("CAM0921").isBindDevice());
    }

    @Test
    public void aSettingTheDeviceRefusesKeepsItsSwitch() {
        InMemoryCamera camera = bound("CAM0922", "1234");
        DeviceConfigActivity settings = openSettings("CAM0922");
        tap(settings, R.id.ov_cry_detection);
        DeviceCryDetectionActivity cry = follow(settings, DeviceCryDetectionActivity.class);
        // Going offline only after the cry page is open makes the switch's write fail, so the
        // screen, the DeviceList record and the camera's config:5:0 value must all stay unchanged.
        camera.setOnline(false);
        tap(cry, R.id.tv_cry_detection);
        waitFor(() -> toast() != null && toast().startsWith(getString(R.string.key_fail)));
        assertFalse(cry.findViewById(R.id.tv_cry_detection).isSelected());
        assertFalse(DeviceList.getDevice("CAM0922").isCryDetection());
        assertNull(camera.ints.get("config:5:0"));
    }

    @Test
    public void noPasswordUnlockStaysOnWhileTheOwnersPasswordIsTheInitialOne() {
        // bound creates the camera with 1234 and then sets the same 1234, so the owner's password
        // equals the initial one; the first tap turns the switch on without any check.
        bound("CAM0923", "1234");
        DeviceConfigActivity settings = openSettings("CAM0923");
        tap(settings, R.id.ov_no_password_unlock);
        waitFor(() -> switchOn(settings, R.id.ov_no_password_unlock));

        // turning it off asks the owner to change the factory password first
        tap(settings, R.id.ov_no_password_unlock);
        // The prompt takes the place of the switch change: its message is key_init_pwd_hint, and
        // the switch stays on, both on screen and in DeviceList.
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.key_init_pwd_hint),
                ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertTrue(switchOn(settings, R.id.ov_no_password_unlock));
        assertTrue(DeviceList.getDevice("CAM0923").isDeviceSwitchStateNoPasswordUnlock());
    }
}
