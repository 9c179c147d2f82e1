/*
 * Gives SDK managers one way to look up a device by umid in UserManager's map.
 */
package com.taltalia.devicectrl.base;

import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;

/**
 * Base of the SDK managers: finds the devices they work on.
 */
public class BaseManager {

    /**
     * Answers with the SDK's own QvDevice for umid (the same object each time, so what a job
     * learns about the route stays on it), or with code 0 and no device when the SDK does not
     * know umid.
     */
    public void loadDevice(String umid, LoadListener<QvDevice> listener) {
        // Answers synchronously, before loadDevice returns and on the caller's thread; because the
        // code is 0 either way, callers test the device for null.
        listener.onResult(new QvResult<>(0, UserManager.getDevice(umid)));
    }
}
