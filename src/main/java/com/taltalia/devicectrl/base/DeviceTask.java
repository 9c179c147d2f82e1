/*
 * Defines a job run against a resolved device, plus the Retry handle that lets the job repeat
 * itself.
 */
package com.taltalia.devicectrl.base;

import com.taltalia.publico.entity.QvDevice;

/**
 * One job on a device, run once the device is found and reachable.
 */
public interface DeviceTask {

    /**
     * @param device the device, with the address and ports to use
     * @param retry runs the job once more with a fresh route (used on a timeout)
     */
    void run(QvDevice device, Retry retry);

    /**
     * Check remaining before calling retry.
     */
    interface Retry {
        /**
         * How many more attempts this run may make.
         */
        int remaining();

        void retry();
    }
}
