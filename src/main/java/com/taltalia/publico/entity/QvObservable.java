/*
 * Links a stop flag to the current Rx subscription under one lock, so stop and setDisposable
 * cannot interleave. Whichever of the two runs second disposes the subscription.
 */
package com.taltalia.publico.entity;

import io.reactivex.disposables.Disposable;

/**
 * Handle of a running progress query (format). stop() ends the current polling run and keeps any
 * later run (a restart after an error) from starting to report.
 */
public class QvObservable {
    /**
     * Volatile, so isStop can read the flag without taking the lock.
     */
    private volatile boolean stop;
    private Disposable disposable;

    public boolean isStop() {
        return stop;
    }

    public synchronized void setDisposable(Disposable disposable) {
        this.disposable = disposable;
        if (stop) {
            disposable.dispose();
        }
    }

    public synchronized void stop() {
        stop = true;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
