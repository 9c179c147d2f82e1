/*
 * Robolectric tests for the preview's play windows: closing one and refilling it from the device
 * list, choosing a channel of a multi-channel device, and retrying a window whose camera was
 * offline. Each test drives the window's own buttons and the ExpandableListView picker, lets time
 * pass, then checks the title bar, window labels and overlays.
 */
package com.taltalia.qvfun.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.publico.entity.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Closing a window, filling an empty one with a free channel, and retrying a failed one.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewWindowTest extends PreviewTestBase {

    @Test
    public void closedWindowIsFilledFromTheFreeChannels() {
        addCamera("CAM1", "Front door");
        addCamera("CAM2", "Garden");
        openPreview("CAM1", 1);
        // Closing the only window leaves an empty window with an add button, and the title falls
        // back to the window number.
        window(0).findViewById(R.id.tv_window_close).performClick();
        pass(300);
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.tv_window_add).getVisibility());
        assertEquals("Window 1", activity.mTitlebar.getTitleView().getText().toString());

        window(0).findViewById(R.id.tv_window_add).performClick();
        pass(300);
        ExpandableListView list = activity.findViewById(R.id.lv_device);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Both cameras are listed, CAM1 included, since its window was closed; group 1 is Garden.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View garden = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("Garden", ((TextView) garden.findViewById(android.R.id.text1)).getText().toString());
        // performItemClick at the group's flat position acts as a tap on the group row; 1.5 s lets
        // Garden connect, so the list hides and the window stops loading.
        list.performItemClick(garden, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        pass(1500);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Garden", activity.mTitlebar.getTitleView().getText().toString());
        assertEquals(View.GONE, window(0).findViewById(R.id.tv_window_add).getVisibility());
        assertEquals(View.GONE, window(0).findViewById(R.id.pb_window_loading).getVisibility());
    }

    @Test
    public void pickerOpensTheListedChannelOfAMultiChannelDevice() {
        Device recorder = addCamera("NVR1", "Yard");
        // The recorder gets a second channel named CH2 with the label Channel 2, and the saved
        // device is set to two channels.
        InMemoryCamera.get("NVR1").addSubDevice(0, 0, 2, "CH2", "Channel 2");
        recorder.setChannelNum(2);
        openPreview("NVR1", 1);
        // The window button opens a second window, which the picker then fills.
        click(R.id.iv_window);
        window(1).findViewById(R.id.tv_window_add).performClick();
        pass(300);
        ExpandableListView list = activity.findViewById(R.id.lv_device);
        // Child 0 of group 0 is the listed channel; the title joins the device and channel names,
        // and window 1 shows the channel label.
        long child = ExpandableListView.getPackedPositionForChild(0, 0);
        list.performItemClick(null, list.getFlatListPosition(child), 0);
        pass(1500);
        assertEquals("Yard CH2", activity.mTitlebar.getTitleView().getText().toString());
        assertEquals("Channel 2", ((TextView) window(1).findViewById(R.id.tv_channel)).getText().toString());
    }

    @Test
    public void failedWindowShowsRetryAndPlaysOnceTheCameraIsBack() {
        addCamera("CAM1", "Front door");
        // With the camera offline the first connection fails, and window 0 shows the retry button
        // and the failure text.
        InMemoryCamera.get("CAM1").online = false;
        openPreview("CAM1", 1);
        TextView status = window(0).findViewById(R.id.tv_window_status);
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.tv_window_retry).getVisibility());
        assertEquals("Connection failed", status.getText().toString());
        InMemoryCamera.get("CAM1").online = true;
        // Once the camera is back, retry connects within one second and the window's failure
        // controls hide.
        window(0).findViewById(R.id.tv_window_retry).performClick();
        pass(1000);
        assertEquals(View.GONE, window(0).findViewById(R.id.tv_window_retry).getVisibility());
        assertEquals(View.GONE, status.getVisibility());
        assertTrue(activity.findViewById(R.id.iv_play).isShown());
    }
}
