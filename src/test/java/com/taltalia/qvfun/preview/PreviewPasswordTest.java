/*
 * One Robolectric test that walks from the preview's factory-password warning through
 * DeviceVerificationCodeModifyActivity and back. The intent the warning starts is fed to a real
 * modify page, whose confirm changes the in-memory camera's password. The preview is then brought
 * back through restart, start and resume to show it plays.
 */
package com.taltalia.qvfun.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.publico.entity.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A camera still on its factory password: the preview's warning leads to the password change,
 * after which the preview plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPasswordTest extends PreviewTestBase {

    @Test
    public void factoryPasswordChangedFromTheWarningThenThePreviewPlays() {
        Device device = addCamera("CAM1", "Front door");
        // as the cloud lists a camera on its factory code
        device.setIsDefaultOutAuthCode(1);
        device.setDefaultOutAuthCode("pw123");
        openPreview("CAM1", 1);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.K2697_default_password_warning),
                ((TextView) warning.findViewById(R.id.tv_dialog_message)).getText().toString());
        // While the warning is up the play overlay stays visible, so nothing plays yet.
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.iv_window_play).getVisibility());
        warning.findViewById(R.id.bt_dialog_confirm).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check.
        assertEquals(3, intent.getIntExtra("intent_modify_type", -1));
        // The preview is paused and stopped, as when another page covers it, so it can later be
        // restarted.
        controller.pause().stop();

        // The modify page is built from the exact intent the warning started, so it gets the same
        // extras.
        DeviceVerificationCodeModifyActivity page = Robolectric.buildActivity(DeviceVerificationCodeModifyActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_old_password)).setText("pw123");
        ((EditText) page.findViewById(R.id.et_new_password)).setText("pw456");
        ((EditText) page.findViewById(R.id.et_confirm_password)).setText("pw456");
        page.findViewById(R.id.bt_confirm).performClick();
        // One second lets the change reach the camera before the page is checked for finishing
        // with RESULT_OK.
        pass(1000);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("pw456", InMemoryCamera.get("CAM1").password);

        // Back on the preview, 2 s lets it connect with the new password; then the overlay is gone
        // and the play button shows stop.
        controller.restart().start().resume();
        pass(2000);
        assertEquals(View.GONE, window(0).findViewById(R.id.iv_window_play).getVisibility());
        assertEquals(R.drawable.preview_selector_btn_stop, icon(activity.findViewById(R.id.iv_play)));
    }
}
