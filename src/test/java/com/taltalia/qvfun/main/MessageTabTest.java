/*
 * Robolectric tests drive the main screen's messages tab against alarm messages added through
 * CloudService, checking the rendered rows, the filter tabs, paging, opening playback and
 * edit-mode deletion. Static helpers build the data (signInWithAlarms, at), open the tab
 * (openMessages) and read it back as plain text (list, shown, tab), while pick and pushUp act on
 * the filter menu and the list as a user would. Each action is followed by runFor so that posted
 * work finishes before an assertion reads the views. CLOUD is one shared instance, so messages
 * added by a helper are the ones the tab later loads; UserTabTest also reuses shown.
 */
package com.taltalia.qvfun.main;

import static com.taltalia.qvfun.main.DeviceTabTest.bind;
import static com.taltalia.qvfun.main.DeviceTabTest.click;
import static com.taltalia.qvfun.main.DeviceTabTest.pullDown;
import static com.taltalia.qvfun.main.DeviceTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.playback.view.PlaybackActivity;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvweb.CloudService;
import com.taltalia.testing.StandInTest;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The messages tab of the main screen: the account's alarm messages on the cloud stand-in.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class MessageTabTest extends StandInTest {
    /**
     * A single CloudService instance is shared by every helper and test step, so data added here
     * is what the tab reads on its next load.
     */
    private static final CloudService CLOUD = CloudService.getInstance();

    /**
     * clear() zeroes every field, including seconds and milliseconds, before the date is set, so
     * equal arguments always give equal times; for example, at(2, 9) is exactly nine hours after
     * at(2, 0), in the default time zone.
     */
    static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** ann with a recording front door (PIR and motion alarms) and a garden camera (one motion alarm). */
    static InMemoryCamera signInWithAlarms() {
        signIn("ann");
        // Only the first camera gets the RECORD ability; the playback test relies on this, while
        // tapping the second camera's message only marks it read.
        InMemoryCamera door = bind("cam1", "Front door", 1, DeviceAbility.RECORD);
        bind("cam2", "Garden", 1);
        // The assertions below show type 6 listed as "PIR alarm" and type 1 as "Motion detection";
        // the three times give one message on day 1 and two on day 2.
        CLOUD.addAlarmMessage("cam1", 6, 0, 1, null, null, at(1, 9));
        CLOUD.addAlarmMessage("cam1", 1, 0, 1, null, null, at(2, 9));
        CLOUD.addAlarmMessage("cam2", 1, 0, 1, null, null, at(2, 10));
        return door;
    }

    static MainTabActivity openMessages() {
        // setup() takes the activity through create, start and resume, and runFor lets the first
        // load settle before switching to the messages tab.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        runFor(300);
        click(activity, R.id.tab_messages);
        return activity;
    }

    static ListView list(Activity activity) {
        // The list is the first child of the lv_alarm container, not lv_alarm itself; tests use
        // its adapter count for the loaded items and its children for the laid-out rows.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.lv_alarm)).getChildAt(0);
    }

    /** Each shown row as "type/device/read", headers as "[date]". */
    static String shown(Activity activity) {
        ListView list = list(activity);
        StringBuilder rows = new StringBuilder();
        // Only laid-out children are read, so rows outside the screen are not listed; the tall
        // screen set by @Config leaves room for every row these tests expect.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only a row that opens a new day carries a header, so each date appears once, in
            // front of that day's first row.
            if (row.findViewById(R.id.header) != null) {
                rows.append('[').append(text(row, R.id.header)).append(']');
            }
            rows.append(text(row, R.id.tv_type)).append('/').append(text(row, R.id.tv_device_name))
                    .append('/').append(text(row, R.id.tv_read_status)).append(' ');
        }
        // trim drops the space left after the last row; an empty list gives an empty string.
        return rows.toString().trim();
    }

    /** Opens a filter tab and picks the row of its list. */
    static void pick(Activity activity, int tab, int row) {
        ViewGroup menu = activity.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        // The menu's first child holds the tab labels and its second holds the panels, with the
        // choice lists starting at panel child 3, so tab 0 maps to child 3 and tab 1 to child 4.
        ListView choices = (ListView) ((ViewGroup) menu.getChildAt(1)).getChildAt(3 + tab);
        choices.performItemClick(choices, row, row);
        runFor(300);
    }

    /**
     * A tab's label shows its current choice, such as the picked device or "All dates".
     */
    static String tab(Activity activity, int tab) {
        ViewGroup menu = activity.findViewById(R.id.dropDownMenu);
        return ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(tab)).getText().toString();
    }

    @Test
    public void listsTheAccountsMessagesWithFiltersAndDays() {
        MainTabActivity activity = openMessages();
        // Before anyone signs in, the hint shows and the list stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alarm_info_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_alarm).getVisibility());

        // Signing in while the activity is open and then leaving and returning to the tab makes it
        // load again; the list then runs from the newest day down and newest first within a day,
        // so the garden's 10:00 message comes before the door's 9:00 one.
        signInWithAlarms();
        click(activity, R.id.tab_devices);
        click(activity, R.id.tab_messages);
        assertEquals(View.GONE, activity.findViewById(R.id.alarm_info_hint).getVisibility());
        assertEquals("[2024-03-02]Motion detection/Garden - CH1/Unread Motion detection/Front door - CH1/Unread"
                + " [2024-03-01]PIR alarm/Front door - CH1/Unread", shown(activity));

        pick(activity, 0, 1);
        assertEquals("Front door", tab(activity, 0));
        pick(activity, 1, 2);
        assertEquals("PIR alarm", tab(activity, 1));
        assertEquals("[2024-03-01]PIR alarm/Front door - CH1/Unread", shown(activity));
        // The garden camera had no PIR alarm: the event filter falls back to all events.
        pick(activity, 0, 2);
        assertEquals("All events", tab(activity, 1));
        // Changing the device also resets the date label to "All dates", as well as the event
        // filter.
        assertEquals("All dates", tab(activity, 2));
        assertEquals("[2024-03-02]Motion detection/Garden - CH1/Unread", shown(activity));

        // pick(activity, 0, 0) returns to all devices; tapping tab 2 then shows the date picker,
        // and setting a day on it filters to that day and relabels the tab as month-day.
        pick(activity, 0, 0);
        ViewGroup menu = activity.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        ((DatePicker) activity.findViewById(R.id.datepicker)).updateDate(2024, Calendar.MARCH, 1);
        runFor(300);
        assertEquals("03-01", tab(activity, 2));
        assertEquals("[2024-03-01]PIR alarm/Front door - CH1/Unread", shown(activity));

        // Another account signs in: its messages come unfiltered.
        signIn("bob");
        bind("cam3", "Porch", 1);
        CLOUD.addAlarmMessage("cam3", 1, 0, 1, null, null, at(3, 8));
        click(activity, R.id.tab_devices);
        click(activity, R.id.tab_messages);
        // The date filter picked under the first account is not kept for the second, whose single
        // message shows alone.
        assertEquals("All dates", tab(activity, 2));
        assertEquals("[2024-03-03]Motion detection/Porch - CH1/Unread", shown(activity));
    }

    /** The user pushes the list up at its end. */
    static void pushUp(View view) {
        // The three events share one down time and drag from y 600 up to y 100 within 100 ms; this
        // upward drag at the list's end is what loads the next page, and runFor lets that load
        // finish.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        runFor(300);
    }

    @Test
    public void pagesOfFifteenLoadMoreAndRefresh() {
        signIn("ann");
        bind("cam1", "Front door", 1);
        // Twenty messages one minute apart on one day, more than one page.
        for (int i = 0; i < 20; i++) {
            CLOUD.addAlarmMessage("cam1", 6, 0, 1, null, null, at(1, 0) + i * 60_000L);
        }
        MainTabActivity activity = openMessages();
        // The first load holds 15 items; one push up loads the remaining 5, giving 20.
        assertEquals(15, list(activity).getAdapter().getCount());
        pushUp(activity.findViewById(R.id.listview));
        assertEquals(20, list(activity).getAdapter().getCount());

        // A type 16 message on a later day; the pull-down refresh drops back to a single page of
        // 15, with the new message first under its own day header.
        CLOUD.addAlarmMessage("cam1", 16, 0, 1, null, null, at(2, 0));
        pullDown(activity.findViewById(R.id.listview));
        assertEquals(15, list(activity).getAdapter().getCount());
        assertTrue(shown(activity).startsWith("[2024-03-02]Door sensor alarm/Front door - CH1/Unread [2024-03-01]PIR"));
    }

    @Test
    public void opensTheAlarmsRecordingAndDeletesWhatPlaybackDeleted() {
        InMemoryCamera door = signInWithAlarms();
        // A record from 5 s before to 30 s after the door camera's motion alarm, so that message
        // finds a recording to play.
        door.records.add(new QvSearchMedia.Record(1, at(2, 9) - 5_000, at(2, 9) + 30_000));
        MainTabActivity activity = openMessages();
        // Row 0 is the garden's message on the later day and row 1 is the door's motion message,
        // which this taps.
        click(list(activity).getChildAt(1), R.id.cl_right);
        Intent playback = null;
        // Checks every 50 ms, up to 100 times (5 s in all), until the tab has started the playback
        // page.
        for (int i = 0; i < 100 && playback == null; i++) {
            runFor(50);
            playback = DeviceTabTest.next(activity);
        }
        DeviceTabTest.assertPage(PlaybackActivity.class, playback);
        assertEquals("cam1", playback.getStringExtra("intent_device_uid"));
        assertEquals(1, playback.getIntExtra("intent_device_channel_num", 0));
        // The one matching record is passed on to the playback page.
        assertEquals(1, ((QvSearchMedia) playback.getSerializableExtra("intent_record_info")).getRecordList().size());
        // Opening a message marks it read.
        assertTrue(shown(activity).contains("Motion detection/Front door - CH1/Read"));
        // The garden camera records nothing: its message only turns read.
        click(list(activity).getChildAt(0), R.id.cl_right);
        assertEquals(null, DeviceTabTest.next(activity));

        // The playback page is built from the captured intent and its title-bar button deletes;
        // receiveResult then hands that page's result back to the tab.
        PlaybackActivity page = Robolectric.buildActivity(PlaybackActivity.class, playback).setup().get();
        click(page, R.id.titlebar_right);
        shadowOf(activity).receiveResult(playback, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        runFor(300);
        // Only the door's PIR message is left on the server, and the tab drops the deleted motion
        // row.
        assertEquals(1, CLOUD.countAlarmMessages("cam1"));
        assertEquals("[2024-03-02]Motion detection/Garden - CH1/Read [2024-03-01]PIR alarm/Front door - CH1/Unread",
                shown(activity));
    }

    /**
     * Checks the latest dialog's text, then presses its confirm button.
     */
    private static void confirm(String message) {
        assertEquals(message, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt_dialog_confirm);
    }

    @Test
    public void editModeSelectsAndDeletesSelectedOrAllMatching() {
        signInWithAlarms();
        // A garden message on day 3, which becomes row 0.
        CLOUD.addAlarmMessage("cam2", 6, 0, 1, null, null, at(3, 9));
        MainTabActivity activity = openMessages();
        // Fragment 1 holds the messages tab; its title-bar right button switches edit mode on and
        // off.
        View tab = activity.getFragment(1).getView();
        click(tab, R.id.titlebar_right);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_tabs).getVisibility());
        // In edit mode, tapping a row's right part selects it instead of opening playback.
        click(list(activity).getChildAt(0), R.id.cl_right);
        click(activity, R.id.iv_delete);
        confirm("Delete the selected items?");
        // The garden camera goes from 2 messages to 1, and the list keeps the other 3.
        assertEquals(0, CLOUD.countAlarmMessages("cam2") - 1);
        assertEquals(3, list(activity).getAdapter().getCount());

        // The first tap selects all, as the pressed icon shows; the second clears the selection.
        click(activity, R.id.iv_select_all);
        assertEquals(R.drawable.publico_select_all_pre, DeviceTabTest.image(activity.getWindow().getDecorView(), R.id.iv_select_all));
        click(activity, R.id.iv_select_all);
        assertEquals(R.drawable.publico_select_all, DeviceTabTest.image(activity.getWindow().getDecorView(), R.id.iv_select_all));
        // Nothing selected: delete takes every message the filter matches, the front door's.
        pick(activity, 0, 1);
        click(activity, R.id.iv_delete);
        confirm("Delete all messages that match the filter?");
        assertEquals(0, CLOUD.countAlarmMessages("cam1"));
        assertEquals(1, CLOUD.countAlarmMessages("cam2"));

        // Leaving edit mode hides the bottom bar and shows the main tabs again.
        click(tab, R.id.titlebar_right);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_tabs).getVisibility());
    }
}
