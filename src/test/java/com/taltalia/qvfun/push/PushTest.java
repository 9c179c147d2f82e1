/*
 * Tests feed AlarmMessageInfo pushes straight into FcmPushManager.onMessageReceived, then inspect
 * the result through Robolectric shadows: the posted notification, its channel and sound, the
 * intent a tap would open, or a call page started directly. StandInTest's @Before empties cameras,
 * cloud, push manager and sign-in, while the @After here clears the static call and current-alarm
 * state these tests set. The outcome depends on the event code, the push state, whether an
 * activity is in the foreground and whether the keyguard is locked.
 */
package com.taltalia.qvfun.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.godrej.seethruplus.R;
import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.qvfun.main.view.LoadingActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.data.AppState;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.publico.util.SettingsUtil;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvfun.push.entity.ShareMessage;
import com.taltalia.qvfun.push.view.CacheActivity;
import com.taltalia.qvfun.push.view.PushCallActivity;
import com.taltalia.qvpushf.FcmPushManager;
import com.taltalia.qvweb.CloudService;
import com.taltalia.testing.StandInTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Pushes arriving through the push service stand-in and what the app makes of them.
 */
public class PushTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * shadowOf on this manager lists every notification posted during the test, in posting order.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Tests set AppState.activeCall directly, and opening a call notification sets the current
     * alarm; both are static, so they are cleared here after every test.
     */
    @After
    public void noCall() {
        AppState.activeCall = null;
        AlarmSdk.getInstance().setCurrentAlarm(null);
    }

    /**
     * The title and text assertions depend on these fixed values; for example, the camera name and
     * time give "Front door - Hall sensor" and "(2024-03-01 09:00:00)".
     */
    public static AlarmMessageInfo alarm(int event, int state) {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.setCid("cam1");
        info.setCameraName("Front door");
        info.setAlarmEvent(event);
        info.setState(state);
        info.setChannel(1);
        info.setAlarmTime("2024-03-01 09:00:00");
        return info;
    }

    /**
     * Takes the last posted notification. With none posted, the index is 0 - 1 = -1 and get throws
     * IndexOutOfBoundsException.
     */
    private Notification latest() {
        return shadowOf(notifications).getAllNotifications().get(shadowOf(notifications).size() - 1);
    }

    /** The user taps a notification: CacheActivity clears them all, finishes and names the next page. */
    private Intent tap(PendingIntent pending) {
        // getSavedIntent unwraps the PendingIntent. Every tapped notification must go through
        // CacheActivity first.
        Intent intent = shadowOf(pending).getSavedIntent();
        assertEquals(CacheActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() is run, and it must already finish the activity and cancel every
        // notification; the activity it starts next is where the user lands.
        CacheActivity cache = Robolectric.buildActivity(CacheActivity.class, intent).create().get();
        assertTrue(cache.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        return shadowOf(cache).getNextStartedActivity();
    }

    @Test
    public void aNotificationTappedWithTheAppAliveOpensThePageOfItsAlarm() {
        // Pausing and stopping the only page leaves the app alive but in the background, so pushes
        // become notifications rather than pages.
        Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop();
        FcmPushManager.getInstance().onMessageReceived(alarm(6, 0));
        assertEquals(MainTabActivity.class.getName(), tap(latest().contentIntent).getComponent().getClassName());

        // A call on an unlocked screen: the preview of the calling device.
        FcmPushManager.getInstance().onMessageReceived(alarm(0x13, 0));
        // Tapping the call notification also stores the alarm as current, which the next assertion
        // reads and the @After clears.
        Intent preview = tap(latest().contentIntent);
        assertEquals(ActivityRoutes.PREVIEW_PAGE.getName(), preview.getComponent().getClassName());
        assertEquals("cam1", AlarmSdk.getInstance().getCurrentAlarm().getCid());

        // On a locked screen its full-screen intent reaches the call page.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        FcmPushManager.getInstance().onMessageReceived(alarm(0x13, 0));
        // With the keyguard locked, the fullScreenIntent is the path checked; it also passes
        // through CacheActivity and carries the original event.
        Intent call = tap(latest().fullScreenIntent);
        assertEquals(PushCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(0x13, ((AlarmMessageInfo) call.getParcelableExtra("alarm_message_info")).getAlarmEvent());
    }

    @Test
    public void pushStartsWithTheStoredMode() {
        // The mode must be stored before init, because init is expected to copy it into AppConfig
        // and initialize the push manager.
        SettingsUtil.getInstance().setPushMode(2);
        PushHandler.init(app);
        assertEquals(2, AppConfig.getInstance().getPushMode());
        assertTrue(FcmPushManager.getInstance().isInitialized());
    }

    @Test
    public void aCallOpensTheCallPageOrRingsInTheBackground() {
        InMemoryCamera.add("cam1", "pw");
        // While MainTabActivity is resumed, a call push starts PushCallActivity through the
        // application and posts no notification.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        FcmPushManager.getInstance().onMessageReceived(alarm(0x13, 0));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(PushCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(0x13, ((AlarmMessageInfo) call.getParcelableExtra("alarm_message_info")).getAlarmEvent());
        assertEquals(0, shadowOf(notifications).size());

        // Once the app is backgrounded, call event 0x2d rings instead. The Call_channel sound is
        // the raw resource, so its URI ends in "/" plus that resource id.
        main.pause().stop();
        FcmPushManager.getInstance().onMessageReceived(alarm(0x2d, 0));
        Notification ring = latest();
        assertEquals("Call_channel", ring.getChannelId());
        assertTrue(notifications.getNotificationChannel("Call_channel").getSound().toString().endsWith("/" + R.raw.uf0001));
        assertEquals(CacheActivity.class.getName(), shadowOf(ring.contentIntent).getSavedIntent().getComponent().getClassName());
        // The count is 2 because both call pushes for cam1 were stored: the one that opened the
        // page and the one that rang.
        assertEquals(2, CloudService.getInstance().countAlarmMessages("cam1"));

        // A hung-up indoor call, or one while a call is on, shows nothing.
        FcmPushManager.getInstance().onMessageReceived(alarm(0x26, 1));
        // Any non-null object counts as an ongoing call.
        AppState.activeCall = new Object();
        FcmPushManager.getInstance().onMessageReceived(alarm(0x26, 0));
        // The count stays 1, the earlier ring only: neither the hung-up push (state 1) nor the one
        // during a call added a notification.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void alarmsAndSharesAreNotifiedAndCleared() {
        // The source name is appended to the camera name with " - ". The text is the event name
        // followed by the time in parentheses, and the channel takes the event name with the
        // default notification sound.
        AlarmMessageInfo pir = alarm(6, 0);
        pir.setSourceName("Hall sensor");
        FcmPushManager.getInstance().onMessageReceived(pir);
        Notification notification = latest();
        assertEquals("Front door - Hall sensor", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PIR alarm (2024-03-01 09:00:00)", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                notifications.getNotificationChannel("PIR alarm_channel").getSound());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // This notification's saved intent targets LoadingActivity directly rather than
        // CacheActivity, and passes the alarm along under "alarm_message_info".
        assertEquals(LoadingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(6, ((AlarmMessageInfo) tap.getParcelableExtra("alarm_message_info")).getAlarmEvent());

        // Event 100002 with RequestType 1 is the device-share case. The text joins SrcName, the
        // phrase and the time with no space before the parenthesis.
        AlarmMessageInfo share = new AlarmMessageInfo();
        share.setAlarmEvent(100002);
        share.setShareMessage(new ShareMessage());
        share.getShareMessage().RequestType = 1;
        share.getShareMessage().SrcName = "Bob";
        share.getShareMessage().RequestTime = "2024-03-01 10:00";
        FcmPushManager.getInstance().onMessageReceived(share);
        assertEquals("Device share", latest().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob shared a device with you(2024-03-01 10:00)", latest().extras.getString(Notification.EXTRA_TEXT));
        // The share sets no cid, and only the PIR alarm is counted under cam1.
        assertEquals(1, CloudService.getInstance().countAlarmMessages("cam1"));

        // cancelAllNotify must remove both posted notifications.
        PushHandler.cancelAllNotify(app);
        assertEquals(0, shadowOf(notifications).size());
    }
}
