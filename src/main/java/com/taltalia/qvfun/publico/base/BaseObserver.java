package com.taltalia.qvfun.publico.base;

import com.taltalia.common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that needs only onNext: a failure is logged unless onError is overridden.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.printException(e);
    }

    @Override
    public void onComplete() {
    }
}
