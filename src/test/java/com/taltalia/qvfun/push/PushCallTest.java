/*
 * Robolectric tests that drive the call page through one answered call and through an
 * auto-answered call followed by a rejected one. Each test checks the page's texts and the talking
 * and listening flags of the InMemoryCamera for DOOR1. openCall builds the activity from an intent
 * and calls pass(1000) before any assertion. tap clicks a view and calls pass(300), so every
 * assertion reads the page after its click handler ran.
 */
package com.taltalia.qvfun.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.preview.PreviewTestBase;
import com.taltalia.qvfun.publico.data.AppState;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvfun.push.view.PushCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call page: a device calls, the user answers, talks, switches speaker and mute, hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCallTest extends PreviewTestBase {
    /**
     * Holds the page from the latest openCall; the second test reassigns it, so text and tap
     * always act on the newest page.
     */
    private PushCallActivity call;

    private void openCall(Intent intent) {
        call = Robolectric.buildActivity(PushCallActivity.class, intent).setup().get();
        pass(1000);
    }

    /**
     * The call carries uid DOOR1 and event 38; when autoAccept is true the page opens already
     * answered, as the second test shows.
     */
    private static Intent alarmCall(boolean autoAccept) {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.setCid("DOOR1");
        info.setAlarmEvent(38);
        return new Intent(RuntimeEnvironment.getApplication(), PushCallActivity.class)
                .putExtra("alarm_message_info", info).putExtra("auto_accept_indoor_call", autoAccept);
    }

    /**
     * Precondition: id must name a TextView on the current page, else the cast throws
     * ClassCastException, or a NullPointerException if the view is missing.
     */
    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        call.findViewById(id).performClick();
        pass(300);
    }

    @Test
    public void acceptedCallTalksAndSwitchesSpeakerAndMuteThenEnds() {
        addCamera("DOOR1", "Front station");
        openCall(alarmCall(false));
        // The camera's flags record what the page switched on, so the assertions below read audio
        // state from it rather than from the UI.
        InMemoryCamera door = InMemoryCamera.get("DOOR1");
        assertEquals("Front station", text(R.id.tv_call_device));
        assertEquals("Calling…", text(R.id.tv_call_state));
        assertFalse(door.talking);

        tap(R.id.tv_call_accept);
        assertEquals("In call", text(R.id.tv_call_state));
        assertTrue(door.talking);
        assertTrue(door.listening);
        // Speaker off clears only listening and leaves talking on. Mute then clears talking, and a
        // second mute tap sets it again.
        tap(R.id.tv_call_speaker);
        assertFalse(door.listening);
        assertEquals("Speaker off", text(R.id.tv_call_speaker));
        tap(R.id.tv_call_mute);
        assertFalse(door.talking);
        assertEquals("Unmute", text(R.id.tv_call_mute));
        tap(R.id.tv_call_mute);
        assertTrue(door.talking);

        // Ending must stop talking, clear AppState.activeCall and finish the activity; all three
        // are checked.
        tap(R.id.tv_call_end);
        assertFalse(door.talking);
        assertNull(AppState.activeCall);
        assertTrue(call.isFinishing());
    }

    @Test
    public void indoorCallIsAnsweredAtOnceAndARejectedCallNeverTalks() {
        addCamera("DOOR1", "Front station");
        openCall(alarmCall(true));
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_active).getVisibility());
        assertTrue(InMemoryCamera.get("DOOR1").talking);
        tap(R.id.tv_call_end);

        // The device tab's device info opens the same page by uid.
        openCall(new Intent(RuntimeEnvironment.getApplication(), PushCallActivity.class)
                .putExtra("intent_device_uid", "DOOR1"));
        // Opened by uid without auto-accept, the incoming panel is shown instead of the active
        // one.
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_incoming).getVisibility());
        // Rejecting finishes the page without talking ever turning on, and the state text still
        // reads "Call ended".
        tap(R.id.tv_call_reject);
        assertTrue(call.isFinishing());
        assertFalse(InMemoryCamera.get("DOOR1").talking);
        assertEquals("Call ended", text(R.id.tv_call_state));
    }
}
