/*
 * Robolectric tests for the preview's picture controls: the frame-rate popup, the stream-quality
 * and aspect buttons, and full screen with its landscape controls. Orientation is changed by
 * swapping Robolectric qualifiers and passing a matching Configuration through the controller. The
 * auto-hiding controls are checked by letting pass move the app's timer clock.
 */
package com.taltalia.qvfun.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.publico.entity.DeviceAbility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Frame rate, stream quality, aspect and full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPictureTest extends PreviewTestBase {

    @Test
    public void frameRateStreamAndAspectFollowTheButtons() {
        addCamera("CAM1", "Front door", DeviceAbility.FPS_MODIFY, DeviceAbility.DATA_RATE);
        openPreview("CAM1", 1);
        click(R.id.iv_fps);
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        pass(300);
        assertEquals(1, InMemoryCamera.get("CAM1").fps);
        assertEquals(R.drawable.selector_btn_fps_low, icon(activity.findViewById(R.id.iv_fps)));

        // The stream button starts on SD, and each tap steps it from SD to LD to HD.
        assertEquals(R.drawable.preview_selector_btn_sd, icon(activity.findViewById(R.id.iv_stream)));
        click(R.id.iv_stream);
        assertEquals(R.drawable.preview_selector_btn_ld, icon(activity.findViewById(R.id.iv_stream)));
        click(R.id.iv_stream);
        assertEquals(R.drawable.preview_selector_btn_hd, icon(activity.findViewById(R.id.iv_stream)));

        // The aspect button alternates between the ratio and full icons.
        click(R.id.iv_window_mode);
        assertEquals(R.drawable.selector_window_ratio, icon(activity.findViewById(R.id.iv_window_mode)));
        click(R.id.iv_window_mode);
        assertEquals(R.drawable.selector_window_full, icon(activity.findViewById(R.id.iv_window_mode)));
    }

    /** A tap on the video, where no control is. */
    private static void tap(View overlay) {
        // Only ACTION_DOWN is sent, at half the width and a third of the height, a point clear of
        // the controls.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, overlay.getWidth() / 2f,
                overlay.getHeight() / 3f, 0));
    }

    private void rotate(String qualifier, int orientation) {
        // Qualifiers are set first so resources load for the new orientation; the Configuration
        // copy keeps every other field of the current one and changes only the orientation.
        RuntimeEnvironment.setQualifiers(qualifier);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        pass(300);
    }

    @Test
    public void fullScreenShowsTheLandscapeControlsThatHideAfterFiveSeconds() {
        addCamera("CAM1", "Front door");
        openPreview("CAM1", 1);
        // Full screen is asked for before the device is turned to landscape.
        click(R.id.iv_fullscreen);
        rotate("+land", Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, activity.mTitlebar.getVisibility());
        View controls = activity.findViewById(R.id.msp_h_control);
        assertTrue(controls.isShown());
        assertTrue(activity.findViewById(R.id.iv_h_play).isShown());
        View overlay = activity.findViewById(R.id.cl_horizontal_operate_layout);
        tap(overlay);
        // 5.5 s is past the five-second hide delay, so the controls are gone; another tap shows
        // them again.
        pass(5500);
        assertEquals(View.GONE, controls.getVisibility());
        tap(overlay);
        pass(300);
        assertTrue(controls.isShown());

        // Back in full screen leaves full screen rather than closing the preview: after turning to
        // portrait the title bar is back, the landscape overlay is GONE and the activity is not
        // finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rotate("+port", Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, activity.mTitlebar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_horizontal_operate_layout).getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
