/*
 * Tests the user tab: what it shows for a guest and for a signed-in user, which share-manager page
 * each one opens, and the push switch. openUserTab builds the main activity, lets it settle,
 * switches to the user tab and idles the main looper; tearDown clears the user in AppData so the
 * next test starts signed out. The push test borrows MessageTabTest.shown and PushTest.alarm to
 * show that switching push off stops notifications but not the message list.
 */
package com.taltalia.qvfun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.util.PushSettings;
import com.taltalia.qvfun.push.PushTest;
import com.taltalia.qvfun.share.view.FriendAllShareMangerActivity;
import com.taltalia.qvfun.share.view.ShareDeviceListActivity;
import com.taltalia.qvpushf.FcmPushManager;
import com.taltalia.testing.StandInTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The user tab of the main screen.
 */
public class UserTabTest extends StandInTest {

    @After
    public void tearDown() {
        // AppData's user is reached through static calls and outlives a test, so it is cleared
        // after each one.
        AppData.setUser(null);
    }

    private static MainTabActivity openUserTab() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        runFor(300);
        activity.findViewById(R.id.tab_user).performClick();
        // Idling runs the work the tab click posted before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainTabActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guestSeesNotSignedInAndGuestShareManager() {
        MainTabActivity activity = openUserTab();
        assertEquals("Not signed in", text(activity, R.id.tv_nickname));
        assertEquals("Devices: 0", text(activity, R.id.tv_device_count));
        // nothing chosen yet on the device tab
        assertEquals("Account mode", text(activity, R.id.tv_account_mode));
        activity.findViewById(R.id.tv_share_manager).performClick();
        // Without an account the share manager opens the device list page; a signed-in user gets
        // the friend share manager instead.
        assertEquals(ShareDeviceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesNicknameAndFriendShareManager() {
        // Signed in with three devices, which the devices tab counts.
        signIn("ann@example.com");
        // A nickname set after signing in is what the tab shows.
        AppData.getUser().setNick("Ann");
        for (int i = 1; i <= 3; i++) {
            DeviceTabTest.bind("cam" + i, "Camera " + i, 1);
        }
        MainTabActivity activity = openUserTab();
        assertEquals("Ann", text(activity, R.id.tv_nickname));
        // The three bound cameras give "Devices: 3".
        assertEquals("Devices: 3", text(activity, R.id.tv_device_count));
        assertEquals("Guest mode on, signed in", text(activity, R.id.tv_account_mode));
        activity.findViewById(R.id.tv_share_manager).performClick();
        assertEquals(FriendAllShareMangerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushSwitchIsKeptAndStopsAlarmPushesUntilOnAgain() {
        signIn("ann");
        DeviceTabTest.bind("cam1", "Front door", 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        MainTabActivity activity = openUserTab();
        CompoundButton push = activity.findViewById(R.id.sw_push);
        // Push starts on; one tap turns it off in the switch and in PushSettings.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(push.isChecked());
        assertFalse(PushSettings.getInstance().isPushEnabled());
        // While push is off an alarm posts nothing, and the message tab still lists it.
        FcmPushManager.getInstance().onMessageReceived(PushTest.alarm(6, 0));
        // While push is off, the alarm posts no notification.
        assertEquals(0, shadowOf(notifications).size());
        DeviceTabTest.click(activity, R.id.tab_messages);
        assertEquals("[2024-03-01]PIR alarm/Front door - CH1/Unread", MessageTabTest.shown(activity));
        // Shown again, the tab reads the kept setting; switched on again, pushes post.
        activity.findViewById(R.id.tab_user).performClick();
        // Shown again, the tab reads the kept setting, so the switch is still off.
        assertFalse(push.isChecked());
        push.performClick();
        FcmPushManager.getInstance().onMessageReceived(PushTest.alarm(6, 0));
        // With push back on, the same alarm posts one notification.
        assertEquals(1, shadowOf(notifications).size());
    }
}
