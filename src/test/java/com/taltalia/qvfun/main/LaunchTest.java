/*
 * Robolectric tests that drive LoadingActivity through each launch path and check which page it
 * opens next, whether it finishes, and what it stores. Helpers run queued main-looper work, skip
 * started intents that have no component, and answer permission requests. Alarm launches are built
 * from an AlarmMessageInfo extra plus an optional lock flag, with a notification posted
 * beforehand. The tests share process-wide state through LoadingModel, AlarmSdk and PushSettings,
 * and they replace the Rx scheduler hooks only inside try/finally so that later tests get the
 * defaults back.
 */
package com.taltalia.qvfun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.taltalia.qvfun.main.model.LoadingModel;
import com.taltalia.qvfun.main.view.LoadingActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.publico.util.PushSettings;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvfun.push.view.PushCallActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch screen: permissions, the way to the main tabs, alarm launches and the screen size.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static void idle() {
        // Runs every task queued on the main looper. The tests call this after each lifecycle step
        // or result, so posted navigation and dialogs happen before the assertions check them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next page the activity opened, past the system's permission dialog. */
    private static Intent nextPage(android.app.Activity activity) {
        // Each call consumes the shadow's queue of started intents, so a later call only sees
        // activities started after this one. It returns null when nothing with an explicit
        // component was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A permission request starts an intent that has no component set, so those intents are
        // dropped until a real page or the end of the queue is reached.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The user answers the launch screen's permission request with "allow". */
    private static void allow(LoadingActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        // The permissions are granted on the application first, so any later checkSelfPermission
        // call agrees with the result that is delivered next.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as allowed.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    @Test
    public void normalStartAsksPermissionsThenOpensMainTabsAndRemembersLaunch() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle();
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // Nothing may open before the permission request is answered.
        assertNull(nextPage(activity));
        allow(activity);
        Intent next = nextPage(activity);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A fresh LoadingModel still reports the launch, so the flag outlives the activity's own
        // model instance.
        assertTrue(new LoadingModel().hasLaunched());

        // A second start in this process gets no new sign-in state: the 10-second fallback opens
        // the tabs.
        TestScheduler scheduler = new TestScheduler();
        // Computation work goes to a TestScheduler, so the fallback timer fires only when
        // advanceTimeBy moves virtual time. IO work runs inline on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(ignored -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(ignored -> Schedulers.trampoline());
        try {
            LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            idle();
            // With virtual time still at zero, the fallback has not fired, so no page has opened
            // yet.
            assertNull(nextPage(second));
            scheduler.advanceTimeBy(10, TimeUnit.SECONDS);
            idle();
            assertEquals(MainTabActivity.class.getName(), nextPage(second).getComponent().getClassName());
            assertTrue(new LoadingModel().hasLaunched());
        } finally {
            // Restores the default scheduler handlers even when an assertion above fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void eachDenialShowsTheHintAgainAndItsButtonAsksAgain() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle();
        // Two rounds show that the hint comes back after every denial, not just the first one.
        for (int round = 0; round < 2; round++) {
            // the system's permission page answers "deny"
            ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
            // Reads the permission names from the request intent, so the denial result lists
            // exactly the permissions that were asked for.
            String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] denied = new int[names.length];
            java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // The denial is delivered as an activity result to the request intent, the same way
            // the system dialog returns it.
            shadowOf(activity).receiveResult(ask.intent, android.app.Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
            idle();
            AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("hint shown in round " + round, hint.isShowing());
            // The positive button must start a new request, because the next round reads a fresh
            // started-for-result intent.
            hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // Even after two denials, allowing still leads on to the tabs.
        allow(activity);
        assertEquals(MainTabActivity.class.getName(), nextPage(activity).getComponent().getClassName());
    }

    private static Intent alarmIntent(int event, int state, Boolean inLock) {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.setCid("cam1");
        info.setAlarmEvent(event);
        info.setState(state);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        intent.putExtra("alarm_message_info", info);
        // A null inLock leaves the extra out entirely, which the routing test treats as the locked
        // case.
        if (inLock != null) {
            intent.putExtra("intent_in_lock", inLock);
        }
        return intent;
    }

    private static Intent launchWithAlarm(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first, so the size check below proves that an alarm launch
        // clears existing notifications.
        nm.notify(7, new Notification());
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        idle();
        assertEquals("notifications cleared", 0, shadowOf(nm).size());
        return nextPage(activity);
    }

    @Test
    public void alarmLaunchRoutesByEventAndLock() {
        // Event 19 without the lock extra counts as locked: the call page, no current alarm.
        Intent call = launchWithAlarm(alarmIntent(19, 0, null));
        assertEquals(PushCallActivity.class.getName(), call.getComponent().getClassName());
        assertNotNull(call.getParcelableExtra("alarm_message_info"));
        assertFalse(call.getBooleanExtra("intent_in_background", true));
        // The locked event-19 path must leave AlarmSdk without a current alarm.
        assertNull(AlarmSdk.getInstance().getCurrentAlarm());

        // Event 19 unlocked: the current alarm is set and the preview opens.
        Intent preview = launchWithAlarm(alarmIntent(19, 0, false));
        assertEquals(ActivityRoutes.PREVIEW_PAGE.getName(), preview.getComponent().getClassName());
        assertEquals("cam1", AlarmSdk.getInstance().getCurrentAlarm().getCid());

        // Event 38 unlocked: the call page with auto-accept; locked: without.
        Intent indoor = launchWithAlarm(alarmIntent(38, 0, false));
        assertEquals(PushCallActivity.class.getName(), indoor.getComponent().getClassName());
        assertTrue(indoor.getBooleanExtra("auto_accept_indoor_call", false));
        Intent indoorLocked = launchWithAlarm(alarmIntent(38, 0, true));
        // The default here is false, so the locked case passes both when the extra is missing and
        // when it is false.
        assertFalse(indoorLocked.getBooleanExtra("auto_accept_indoor_call", false));
    }

    @Test
    public void alarmThatOpensNoPageContinuesAsNormalLaunch() {
        // These are state 1 with event 38, and event 6. Neither opens a page, so each falls back
        // to the normal permission request.
        for (Intent intent : new Intent[]{alarmIntent(38, 1, false), alarmIntent(6, 0, false)}) {
            LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
            idle();
            assertNull(nextPage(activity));
            assertNotNull("normal launch asks for permissions", shadowOf(activity).getLastRequestedPermission());
        }
    }

    @Test
    public void secondCopyThatIsNotTaskRootFinishes() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class);
        // The flag is set before create, so onCreate already sees the activity as not the task
        // root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // The extra copy only finishes. It never navigates.
        assertNull(nextPage(controller.get()));
    }

    @Test
    public void largestScreenSizeIsKept() {
        // The permissions are granted beforehand, so setup does not wait on a permission answer.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        // This is a stored width larger than the emulated screen. After the focus change it must
        // still be 100000, while the height gets a positive value.
        PushSettings.getInstance().setScreenWidth(100000);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        idle();
        controller.windowFocusChanged(true);
        assertTrue(PushSettings.getInstance().getScreenHeight() > 0);
        assertEquals(100000, PushSettings.getInstance().getScreenWidth());
        assertSame(PackageManager.PERMISSION_GRANTED, controller.get().checkSelfPermission(Manifest.permission.RECORD_AUDIO));
    }
}
