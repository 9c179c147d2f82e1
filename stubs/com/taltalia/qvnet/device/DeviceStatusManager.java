// Stand-in: the online-status cache of the camera SDK's network library (qvnet), fed by the status
// query of the QvCore stand-in instead of the SDK's status server.
package com.taltalia.qvnet.device;

import android.os.Handler;
import android.os.Looper;

import com.taltalia.core.QvCore;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Last known online status per device id. Listeners hear every new status on the main thread.
 */
public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();
    private final Map<String, QvDeviceOnlineStatus> statuses = new ConcurrentHashMap<>();
    private final List<OnlineListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int queryMode;
    private long queryDelayedUntil;

    public interface OnlineListener {
        void onOnlineStatus(String uid, QvDeviceOnlineStatus status);
    }

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cached status, or null when the device was not queried yet.
     */
    public QvDeviceOnlineStatus getStatus(String uid) {
        return uid == null ? null : statuses.get(uid);
    }

    /**
     * The status to route by: queried now when not cached, and status -1 (unknown) when the query
     * gets no answer.
     */
    public QvDeviceOnlineStatus getOnlineStatus(String umid) {
        if (getStatus(umid) == null) {
            QvCore.getInstance().addQuery(umid);
        }
        QvDeviceOnlineStatus status = getStatus(umid);
        return status != null ? status : new QvDeviceOnlineStatus(umid, -1);
    }

    public boolean isOnline(String umid) {
        QvDeviceOnlineStatus status = getStatus(umid);
        return status != null && status.isOnline();
    }

    public void putStatus(QvDeviceOnlineStatus status) {
        statuses.put(status.getUid(), status);
        for (OnlineListener listener : listeners) {
            mainHandler.post(() -> listener.onOnlineStatus(status.getUid(), status));
        }
    }

    /**
     * Queries again every device the SDK works with and every device whose status is cached.
     */
    public void resetQuery() {
        Set<String> uids = new LinkedHashSet<>(statuses.keySet());
        for (QvDevice device : UserManager.getDeviceList()) {
            uids.add(device.getUmid());
        }
        QvCore.getInstance().addQueryList(new ArrayList<>(uids));
    }

    /**
     * Re-queries uid if someone has asked for its status before (a camera changed state).
     */
    public void refresh(String uid) {
        if (statuses.containsKey(uid)) {
            QvCore.getInstance().addQuery(uid);
        }
    }

    public void delayQuery(int seconds) {
        queryDelayedUntil = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isQueryDelayed() {
        return System.currentTimeMillis() < queryDelayedUntil;
    }

    public void clearStatus() {
        statuses.clear();
    }

    public void setQueryMode(int queryMode) {
        this.queryMode = queryMode;
    }

    public int getQueryMode() {
        return queryMode;
    }

    public void addOnlineListener(OnlineListener listener) {
        listeners.add(listener);
    }

    public void removeOnlineListener(OnlineListener listener) {
        listeners.remove(listener);
    }
}
