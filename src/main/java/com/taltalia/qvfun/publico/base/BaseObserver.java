/*
 * Base RxJava Observer in which subscription and completion do nothing and errors go to Logger, so
 * subclasses implement only onNext.
 */
package com.taltalia.qvfun.publico.base;

import com.taltalia.common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that only needs onNext; an error is logged and completion ignored unless a
 * subclass overrides them.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.exception(e);
    }

    @Override
    public void onComplete() {
    }
}
