/*
 * Robolectric tests that open the device pages for the unlock password, the firmware upgrade and
 * the static IP, and check each page against the InMemoryCamera returned by bound. Each test binds
 * a camera, opens the settings or details page, taps a row and uses follow to get the activity
 * that the tap started. It then fills fields with type, taps a button and uses waitFor to poll for
 * results that arrive asynchronously. The checks cover the visible text, the camera's own fields
 * and the matching DeviceList entry, so a change must reach both the device and the cached list.
 */
package com.taltalia.qvfun.device.manage;

import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.bound;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.follow;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.getString;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.openSettings;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.subName;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.tap;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.toast;
import static com.taltalia.qvfun.device.manage.DeviceSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceDetailActivity;
import com.taltalia.qvfun.device.manage.view.DeviceSetStaticIpActivity;
import com.taltalia.qvfun.device.manage.view.DeviceUpgradeActivity;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The pages the settings and the details open for the device's passwords, firmware and network.
 */
public class DevicePagesTest extends StandInTest {

    /**
     * Casts the view to EditText, so an id that is missing from the page or names another widget
     * fails the test with an exception rather than typing nothing.
     */
    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, EditText included, so the same helper reads input fields and status
     * labels.
     */
    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reaches the details the way a user does: open the settings for uid, tap the detail row, then
     * follow the activity that the tap started.
     */
    static DeviceDetailActivity openDetails(String uid) {
        DeviceConfigActivity settings = openSettings(uid);
        tap(settings, R.id.ov_device_detail);
        return follow(settings, DeviceDetailActivity.class);
    }

    @Test
    public void unlockPasswordChangedFromTheSettingsAfterAMismatchAndAWrongOldOne() {
        // Bound with NO_LOGIN_SHARE, and the test expects the unlock-password row to be visible on
        // the settings page.
        InMemoryCamera camera = bound("CAM1501", "1234", DeviceAbility.NO_LOGIN_SHARE);
        DeviceConfigActivity settings = openSettings("CAM1501");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ov_unlock_password).getVisibility());
        tap(settings, R.id.ov_unlock_password);
        DeviceVerificationCodeModifyActivity page = follow(settings, DeviceVerificationCodeModifyActivity.class);
        assertEquals(getString(R.string.key_unlock_password), page.mTitlebar.getTitleView().getText().toString());
        // New "5678" and confirm "5679" differ, and the mismatch toast is asserted without
        // waiting, so this check must run synchronously on the page.
        type(page, R.id.et_old_password, "0000");
        type(page, R.id.et_new_password, "5678");
        type(page, R.id.et_confirm_password, "5679");
        tap(page, R.id.bt_confirm);
        assertEquals(getString(R.string.key_password_not_match), toast());

        // Confirm now matches, but old "0000" is not the camera's "1234", so the camera rejects
        // it: the password stays "1234" and the page stays open.
        type(page, R.id.et_confirm_password, "5678");
        tap(page, R.id.bt_confirm);
        waitFor(() -> getString(R.string.key_ret_auth_device_auth_incorrect).equals(toast()));
        assertEquals("1234", camera.unlockPassword);
        assertFalse(page.isFinishing());

        // Only the old field is corrected; new and confirm still hold "5678" from the earlier
        // tries.
        type(page, R.id.et_old_password, "1234");
        tap(page, R.id.bt_confirm);
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("5678", camera.unlockPassword);
        assertEquals("5678", DeviceList.getDevice("CAM1501").getUnlockPassword());
    }

    @Test
    public void upgradeFromTheVersionRowFailsOfflineThenRunsToTheNewVersion() {
        InMemoryCamera camera = bound("CAM1502", "1234");
        camera.setLatestVersion("V2.0.0", "2025-01-01");
        DeviceDetailActivity details = openDetails("CAM1502");
        // The version row becomes clickable only once the details finish loading, so tapping
        // earlier would do nothing.
        waitFor(() -> details.findViewById(R.id.ov_version).isClickable());
        tap(details, R.id.ov_version);
        DeviceUpgradeActivity upgrade = follow(details, DeviceUpgradeActivity.class);
        View button = upgrade.findViewById(R.id.bt_upgrade);
        waitFor(button::isEnabled);
        assertEquals("V1.0.0", subName(upgrade, R.id.ov_current_version));
        assertEquals("V2.0.0", subName(upgrade, R.id.ov_latest_version));

        // Offline, the tap ends in the device-offline state and the button is enabled again for a
        // retry.
        camera.setOnline(false);
        tap(button);
        waitFor(() -> text(upgrade, R.id.tv_upgrade_state).equals(getString(R.string.key_ret_device_offline)));
        assertTrue(button.isEnabled());

        camera.setOnline(true);
        tap(button);
        // Read right after the tap without waiting, so the upgrading state and the disabled button
        // must be set synchronously.
        assertEquals(getString(R.string.key_upgrading), text(upgrade, R.id.tv_upgrade_state));
        assertFalse(button.isEnabled());
        // the details, opened again while the camera upgrades, say so
        DeviceDetailActivity again = Robolectric.buildActivity(DeviceDetailActivity.class, details.getIntent()).setup().get();
        // The upgrade status appears as the end text of the version row, not in a separate view.
        TextView versionState = again.findViewById(R.id.ov_version).findViewById(R.id.tv_option_name_end);
        waitFor(() -> getString(R.string.key_upgrading).contentEquals(versionState.getText()));

        // Completion is detected when the current-version row shows "V2.0.0"; afterwards the
        // button stays disabled.
        waitFor(() -> "V2.0.0".equals(subName(upgrade, R.id.ov_current_version)));
        assertEquals(getString(R.string.key_upgrade_success), text(upgrade, R.id.tv_upgrade_state));
        assertFalse(button.isEnabled());
        assertEquals("V2.0.0", camera.version);
    }

    @Test
    public void staticIpReadFromTheDeviceEditedAndSaved() {
        InMemoryCamera camera = bound("CAM1503", "1234");
        // Only the IP and mask are set on the camera; the gateway is typed later on the page.
        camera.networkConfig.setIp("127.0.0.15");
        camera.networkConfig.setMask("255.255.255.0");
        DeviceDetailActivity details = openDetails("CAM1503");
        waitFor(() -> "127.0.0.15".equals(subName(details, R.id.ov_ip_address)));
        tap(details, R.id.ov_ip_address);
        DeviceSetStaticIpActivity page = follow(details, DeviceSetStaticIpActivity.class);
        waitFor(() -> "127.0.0.15".equals(text(page, R.id.et_ip)));
        assertEquals("255.255.255.0", text(page, R.id.et_mask));
        CheckBox dhcp = page.findViewById(R.id.cb_dhcp);
        // The page opens with DHCP checked even though the camera has an IP and mask.
        assertTrue(dhcp.isChecked());

        dhcp.setChecked(false);
        type(page, R.id.et_ip, "127.0.0.16");
        type(page, R.id.et_gateway, "127.0.0.1");
        tap(page, R.id.bt_save);
        waitFor(page::isFinishing);
        assertFalse(camera.networkConfig.isDhcp());
        assertEquals("127.0.0.16", camera.networkConfig.getIp());
        assertEquals("127.0.0.1", camera.networkConfig.getGateway());
        assertEquals("255.255.255.0", camera.networkConfig.getMask());
        assertEquals("127.0.0.16", DeviceList.getDevice("CAM1503").getNetworkConfigInfo().getIp());
    }
}
