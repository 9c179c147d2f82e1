// Stand-in: the camera SDK core's status query. The SDK asks a status server; here the answer is
// read from the in-memory cameras and put into DeviceStatusManager.
package com.taltalia.core;

import android.os.Handler;
import android.os.Looper;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.DeviceStatusManager;

import java.util.ArrayList;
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

    /**
     * Searches the phone's LAN: each camera on it answers with its id, model and address. The
     * answers come on the main thread.
     */
    public void searchLanDevices(LoadListener<List<QvDevice>> listener) {
        List<QvDevice> devices = new ArrayList<>();
        for (InMemoryCamera camera : InMemoryCamera.findOnLan()) {
            QvDevice device = new QvDevice();
            device.setUmid(camera.umid);
            device.setModel(camera.model);
            device.setIp(camera.lanIp);
            device.setPort(camera.lanPort);
            devices.add(device);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(new QvResult<>(devices)));
    }
}
