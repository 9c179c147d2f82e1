package com.taltalia.qvfun.publico.base;

import com.qing.mvpart.mvp.MvpPresenter;

/**
 * The app's presenter base: a model M and a view V, and whether the view is still there for late
 * callbacks.
 */
public class BasePresenter<M, V> extends MvpPresenter<M, V> {

    public BasePresenter(M model, V view) {
        super(model, view);
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
