// Stand-in: the camera SDK core's status query. The SDK asks a status server; here the answer is
// read from the in-memory cameras and put into DeviceStatusManager.
package com.taltalia.core;

import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.qvnet.device.DeviceStatusManager;

import java.util.List;

public class QvCore {
    private static final QvCore INSTANCE = new QvCore();

    public static QvCore getInstance() {
        return INSTANCE;
    }

    /**
     * Queries the online status of uid. An unknown id gets no answer.
     */
    public void addQuery(String uid) {
        InMemoryCamera camera = InMemoryCamera.get(uid);
        if (camera == null) {
            return;
        }
        boolean lan = camera.lanIp != null;
        DeviceStatusManager.getInstance().putStatus(new QvDeviceOnlineStatus(uid, camera.getStatus(),
                lan ? 1 : 0, lan ? camera.lanIp : "0.0.0.0", camera.lanPort));
    }

    public void addQueryList(List<String> uids) {
        for (String uid : uids) {
            addQuery(uid);
        }
    }

    public void addOnlineListener(DeviceStatusManager.OnlineListener listener) {
        DeviceStatusManager.getInstance().addOnlineListener(listener);
    }

    public void removeOnlineListener(DeviceStatusManager.OnlineListener listener) {
        DeviceStatusManager.getInstance().removeOnlineListener(listener);
    }
}
