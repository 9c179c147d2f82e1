/*
 * Robolectric tests for the media controls of the selected preview window: listening,
 * hold-to-talk, snapshot and recording. They use PreviewTestBase to open a preview and tap the
 * bottom buttons. They then check button icons, window indicators, toasts, the in-memory camera's
 * listening and talking flags, and the files written under AppData.picturePath.
 */
package com.taltalia.qvfun.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.DeviceAbility;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Listening, talk, snapshots and recordings of the selected window.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewMediaTest extends PreviewTestBase {

    /**
     * Counts files in the picture folder whose name ends with the suffix and whose length is above
     * zero, so empty files don't count; if the folder is missing, listFiles returns null and the
     * count is zero.
     */
    private static int files(String suffix) {
        int count = 0;
        File[] all = new File(AppData.picturePath).listFiles();
        for (File file : all != null ? all : new File[0]) {
            count += file.getName().endsWith(suffix) && file.length() > 0 ? 1 : 0;
        }
        return count;
    }

    private void touch(View view, int action) {
        // Sends one touch event at (10, 10) with zero down and event times, then lets 300 ms pass
        // so the talk state can update.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        pass(300);
    }

    @Test
    public void voiceButtonListensAndTalkCardOpensHoldToTalk() {
        // Audio recording is granted before the preview opens, as both tests drive talk.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        addCamera("CAM1", "Front door", DeviceAbility.AUDIO_IN);
        openPreview("CAM1", 1);
        // The voice button toggles: the first tap switches the icon to voice, the second back to
        // mute.
        click(R.id.iv_voice);
        assertEquals(R.drawable.preview_selector_btn_voice, icon(activity.findViewById(R.id.iv_voice)));
        click(R.id.iv_voice);
        assertEquals(R.drawable.preview_selector_btn_mute, icon(activity.findViewById(R.id.iv_voice)));

        click(R.id.iv_talk);
        View talkButton = activity.findViewById(R.id.iv_talking);
        assertTrue(talkButton.isShown());
        // Holding the talk button shows the talk-time row and the focused icon; releasing it hides
        // the row and restores the normal icon.
        touch(talkButton, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_talk_time).getVisibility());
        assertEquals(R.drawable.preview_talk_focus, icon(talkButton));
        touch(talkButton, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_talk_time).getVisibility());
        assertEquals(R.drawable.preview_talk_normal, icon(talkButton));
    }

    @Test
    public void closingAnotherRecordersWindowLeavesTheSelectedOneTalking() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both recorders get device model 3 and the audio-input ability.
        addCamera("NVR1", "Yard", DeviceAbility.AUDIO_IN).setDeviceModel(3);
        addCamera("NVR2", "Gate", DeviceAbility.AUDIO_IN).setDeviceModel(3);
        openPreview("NVR1", 1);
        // The window button adds a second, empty window whose add button opens the device list.
        click(R.id.iv_window);
        window(1).findViewById(R.id.tv_window_add).performClick();
        pass(300);
        ExpandableListView list = activity.findViewById(R.id.lv_device);
        View gate = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // The first group of the list is picked by its flat position, which fills window 1.
        list.performItemClick(gate, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        pass(1500);
        // Window 0 is selected again so the talk button targets NVR1.
        window(0).performClick();
        pass(300);
        click(R.id.iv_talk);
        touch(activity.findViewById(R.id.iv_talking), MotionEvent.ACTION_DOWN);
        assertTrue(InMemoryCamera.get("NVR1").talking);
        // Closing window 1 must leave NVR1's talk session running.
        window(1).findViewById(R.id.tv_window_close).performClick();
        pass(300);
        assertTrue(InMemoryCamera.get("NVR1").talking);
    }

    @Test
    public void snapshotAndRecordingAreSavedToThePictures() {
        addCamera("CAM1", "Front door");
        openPreview("CAM1", 1);
        // A snapshot gives a toast and exactly one non-empty .jpg.
        click(R.id.iv_snapshot);
        assertEquals("Picture saved", toast());
        assertEquals(1, files(".jpg"));

        // The first tap starts recording, shown by the focused icon and the window's record
        // indicator; the second saves one .mp4 and makes the indicator INVISIBLE rather than GONE.
        click(R.id.iv_record);
        assertEquals(R.drawable.preview_btn_record_focus, icon(activity.findViewById(R.id.iv_record)));
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.ch_record).getVisibility());
        click(R.id.iv_record);
        assertEquals("Recording saved", toast());
        assertEquals(1, files(".mp4"));
        assertEquals(View.INVISIBLE, window(0).findViewById(R.id.ch_record).getVisibility());
    }
}
