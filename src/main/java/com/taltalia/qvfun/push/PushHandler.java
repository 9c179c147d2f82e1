/*
 * Routes each incoming alarm push message either to a call screen or to a system notification,
 * chosen by its alarm event code, its state and whether the app is in the background. init copies
 * the saved push mode into AppConfig and then starts FcmPushManager, after which handlePush is
 * called once per message. Call-type events pass a static callProcessing flag, so only one call
 * launch is pending at a time. If the screen was off, that launch is deferred through
 * TaskUtil.delay. Notification paths build their text through AlarmSdk and hand it to
 * postNotification, which numbers each notification with the shared static notifyId counter.
 */
package com.taltalia.qvfun.push;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.Logger;
import com.taltalia.base.util.SystemUtil;
import com.taltalia.base.util.TaskUtil;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.qvfun.main.view.LoadingActivity;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.data.AppState;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.publico.util.SettingsUtil;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvfun.push.entity.ShareMessage;
import com.taltalia.qvfun.push.view.CacheActivity;
import com.taltalia.qvfun.push.view.PushCallActivity;
import com.taltalia.qvpushf.FcmPushManager;

public class PushHandler {
    /**
     * Incremented before every notification, so the first id is 1 and each notification and its
     * PendingIntent get a distinct id; being static, it restarts from 0 with the process.
     */
    private static int notifyId = 0;
    /**
     * Set when a call event starts being handled and cleared only at the end of startCallActivity;
     * while it is set, further call events are dropped.
     */
    private static boolean callProcessing = false;

    /**
     * The push mode read from SettingsUtil reaches AppConfig before FcmPushManager is initialised
     * with the application.
     */
    public static void init(Application application) {
        int mode = SettingsUtil.getInstance().getPushMode();
        Logger.i("InitPush: current mode = " + mode);
        AppConfig.getInstance().setPushMode(mode);
        Logger.i("start fcm push");
        FcmPushManager.getInstance().init(application);
        prepare();
    }

    public static void handlePush(AlarmMessageInfo messageInfo, final Context context) {
        Logger.i("HandlePush: " + messageInfo.toString());
        int alarmEvent = messageInfo.getAlarmEvent();
        // Event 0x26 with state 0x01 is dropped first; the same event with any other state still
        // goes on to the active-call check below.
        if (alarmEvent == 0x26 && messageInfo.getState() == 0x01) {
            Logger.i("is indoor calling hang up ,filter");
            return;
        }

        // Any 0x26 push is ignored while AppState.activeCall is non-null, whatever its state.
        if (alarmEvent == 0x26 && AppState.activeCall != null) {
            Logger.i("is indoor calling or ring alerts ,filter");
            return;
        }

        // Codes fall into three groups: call codes try to open a call screen, codes 0x14, 0x27 and
        // 0x2e may post a notification, and every other code always posts one.
        switch (messageInfo.getAlarmEvent()) {
            case 0x13:
            case 0x26:
            case 0x2d:
                if (callProcessing) {
                    Logger.i("process calling...");
                    return;
                }
                callProcessing = true;
                // wakeUpScreen reports whether the screen was already interactive; if so the call
                // screen opens at once, otherwise startCallActivity runs later via
                // TaskUtil.delay(2, ...), still with the flag set.
                boolean isInteractive = wakeUpScreen();
                if (isInteractive) {
                    startCallActivity(context, messageInfo);
                } else {
                    Logger.i("call wait");
                    TaskUtil.delay(2, () -> handleDelayedCall(context, messageInfo));
                }
                break;
            case 0x14:
            case 0x27:
            case 0x2e:
                // For these three codes a notification appears only when background starts are
                // limited and the app is in the background; in every other case the push ends here
                // with nothing shown.
                if (SystemUtil.isBackgroundStartLimited()) {
                    if (App.isBackground()) {
                        showAlarmNotification(context, messageInfo);
                    }
                }
                break;
            default:
                // Unlisted codes, including the share event 100002 handled in
                // showAlarmNotification, go straight to a notification.
                showAlarmNotification(context, messageInfo);
                break;
        }
    }

    private static void handleDelayedCall(Context context, AlarmMessageInfo messageInfo) {
        startCallActivity(context, messageInfo);
    }

    /**
     * Cancels every notification this app has posted; notifyId is not reset, so later ids keep
     * counting up.
     */
    public static void cancelAllNotify(Context context) {
        Logger.i("CancelAllNotify");
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Logger.e("notifyManager is null!");
            return;
        }

        notifyManager.cancelAll();
    }

    /**
     * AppState.isCallReceived is set before the target is chosen: with at least one live activity
     * PushCallActivity opens directly, otherwise LoadingActivity starts.
     */
    private static void startCallActivity(Context context, AlarmMessageInfo messageInfo) {
        AppState.isCallReceived = true;
        Class<?> activityClass = App.getActivityCount() > 0 ? PushCallActivity.class : LoadingActivity.class;

        // Where background activity starts are limited, a notification stands in for the call
        // screen while the app is in the background. In the foreground the screen starts.
        if (SystemUtil.isBackgroundStartLimited() && App.isBackground()) {
            showAlarmNotification(context, messageInfo);
        } else {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("intent_in_background", App.isBackground());
            intent.putExtra("alarm_message_info", messageInfo);
            // startActivity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Cleared on both branches, so a call shown as a notification also frees the flag for the
        // next call event.
        callProcessing = false;
    }

    /**
     * Title and content come from AlarmSdk using the message fields; event-specific rules then
     * pick the full-screen call style, the bundled ring, or share text.
     */
    private static void showAlarmNotification(Context context, AlarmMessageInfo messageInfo) {
        String title = AlarmSdk.getInstance().getAlarmTitle(
                context,
                messageInfo.getAlarmEvent(),
                messageInfo.getState(),
                messageInfo.getSourceName(),
                messageInfo.getAlarmInfo()
        );

        String content = AlarmSdk.getInstance().getAlarmContent(
                messageInfo.getAlarmEvent(),
                messageInfo.getChannel(),
                messageInfo.getCameraName(),
                messageInfo.getSourceName(),
                messageInfo.getAlarmInfo()
        );

        // Same choice as in startCallActivity: CacheActivity when an activity is alive, else
        // LoadingActivity.
        Class<?> activityClass = App.getActivityCount() > 0 ? CacheActivity.class : LoadingActivity.class;

        boolean isScreenLocked = SystemUtil.isScreenLocked();
        boolean isInBackground = App.isBackground();
        Logger.i("is back: " + isInBackground + " lock: " + isScreenLocked);

        boolean isAlertCall = false;
        String shareNotifyDes = "";
        boolean isPlayRing = false;

        // Codes 0x13 and 0x2d, and 0x26 with state 0, play the bundled ring and use the
        // full-screen style only on a locked screen; e.g. 0x2d on an unlocked screen gives
        // isPlayRing true, isAlertCall false.
        switch (messageInfo.getAlarmEvent()) {
            case 0x26:
                if (messageInfo.getState() == 0) {
                    isAlertCall = isScreenLocked;
                    isPlayRing = true;
                }
                break;
            case 0x2d:
                isAlertCall = isScreenLocked;
                isPlayRing = true;
                break;
            case 0x13:
                isAlertCall = isScreenLocked;
                isPlayRing = true;
                break;
            // Title and content both become the share string; with a ShareMessage attached,
            // RequestType 1 picks the add text and any other value the cancel text, followed by
            // the source name's request time in parentheses.
            case 100002:
                ShareMessage shareMessage = messageInfo.getShareMessage();
                if (shareMessage != null) {
                    if (shareMessage.RequestType == 1) {
                        shareNotifyDes = shareMessage.SrcName + " " + context.getString(R.string.key_share_device_add_notify)  + "(" + shareMessage.RequestTime + ")";
                    } else {
                        shareNotifyDes = shareMessage.SrcName + " " + context.getString(R.string.key_share_device_cancel_notify)  + "(" + shareMessage.RequestTime + ")";
                    }
                }
                title = context.getString(R.string.key_share_device);
                content = title;
                break;
            default:
                break;
        }

        String des;
        // Without share text the description is the title plus alarm time, e.g. title T and time X
        // give "T (X)"; a share event lacking a ShareMessage also takes this path.
        if (TextUtils.isEmpty(shareNotifyDes)) {
            des = title + " (" + messageInfo.getAlarmTime() + ")";
        } else {
            des = shareNotifyDes;
        }

        Intent intent = new Intent(context, activityClass);
        intent.putExtra("intent_in_background", isInBackground);
        intent.putExtra("intent_in_lock", isScreenLocked);
        intent.putExtra("alarm_message_info", messageInfo);
        postNotification(context, intent, title, content, des, isAlertCall, isPlayRing);
    }

    public static void prepare() {
    }

    /**
     * Using notifyId as the request code keeps each PendingIntent separate; with one shared code,
     * FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications.
     */
    private static void postNotification(Context context, Intent intent, String title, String content, String des,
                                         boolean isAlertCall, boolean isPlayRing) {
        notifyId++;
        // setFlags replaces any earlier flags; CLEAR_TASK clears the target's existing task before
        // the activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Logger.e("notifyManager is null!");
            return;
        }

        // Each distinct title gets its own channel, e.g. title "Door" gives id "Door_channel".
        // Creating a channel that already exists does not change its sound, so a channel keeps the
        // sound it was first made with.
        String channelId = title + "_channel";

        Uri uri;
        // Ring notifications use the app's raw resource uf0001; the others use the system default
        // notification sound.
        if (isPlayRing) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.uf0001);
        } else {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // Channels exist only from API 26; on older versions sound, vibration and lights come from
        // the builder settings below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(uri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notifyManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_icon_app)
                .setContentTitle(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(uri)
                .setContentText(des);
        // With a full-screen intent the platform may launch the target directly; otherwise the
        // intent runs only when the notification is tapped.
        if (isAlertCall) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(pendingIntent, true);
        } else {
            builder.setContentIntent(pendingIntent);
        }

        notifyManager.notify(notifyId, builder.build());
    }

    /**
     * Returns true without waking when no PowerManager is available, so the call opens at once.
     * When the screen is off, it requests SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP to
     * turn the screen on, then returns false so handlePush defers the call.
     */
    @SuppressLint("InvalidWakeLockTag")
    private static boolean wakeUpScreen() {
        Logger.i("wakeUpScreen");
        PowerManager powerManager = ((PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE));
        if (powerManager == null) {
            return true;
        }
        boolean isInteractive = powerManager.isInteractive();
        if (!isInteractive) {
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "call" + ":bright");
            wakeLock.acquire(8000);
            wakeLock.release();
        }
        return isInteractive;
    }
}
