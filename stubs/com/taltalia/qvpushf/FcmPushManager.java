// Stand-in: the push service client (FCM). This host has no push service; a push arriving is a
// call of onMessageReceived.
package com.taltalia.qvpushf;

import android.app.Application;
import android.text.TextUtils;

import com.taltalia.qvfun.push.PushHandler;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvweb.CloudService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for the push service client (this host has no push service). init registers the app;
 * onMessageReceived is a push arriving: a device's alarm is kept by the cloud among that device's
 * messages, as the server keeps what it pushes, and the app's PushHandler receives it unless the
 * phone has push turned off or do-not-disturb on (the service keeps both, across app starts).
 */
public class FcmPushManager {
    private static final FcmPushManager INSTANCE = new FcmPushManager();
    private Application application;
    private boolean pushEnabled = true;
    private boolean notDisturb;

    public static FcmPushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public boolean isInitialized() {
        return application != null;
    }

    /**
     * Set-up for tests: push on, do-not-disturb off, as for a new phone.
     */
    public void reset() {
        pushEnabled = true;
        notDisturb = false;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public void onMessageReceived(AlarmMessageInfo info) {
        if (info.getShareMessage() == null && !TextUtils.isEmpty(info.getCid())) {
            CloudService.getInstance().addAlarmMessage(info.getCid(), info.getAlarmEvent(), info.getState(),
                    info.getChannel(), info.getSourceName(), info.getAlarmInfo(), time(info.getAlarmTime()));
        }
        if (pushEnabled && !notDisturb) {
            PushHandler.handlePush(info, application);
        }
    }

    private static long time(String alarmTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(alarmTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }
}
