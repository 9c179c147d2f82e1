/*
 * Subclasses override onResult and must call super there, because only that call disposes the
 * subscription saved in onSubscribe. After that no further values come in.
 */
package com.taltalia.qvfun.publico.util;

import com.taltalia.common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a single result: onResult receives it, and the subscription ends there. An error is
 * only logged, so the source reports failures as a result.
 */
public class ResultObserver<T> implements Observer<T> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public void onResult(T result) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The error is not passed to onResult, so a subclass hears nothing on failure.
        Logger.printException(e);
    }

    @Override
    public void onComplete() {
    }
}
