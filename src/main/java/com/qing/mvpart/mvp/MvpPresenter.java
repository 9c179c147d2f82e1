/*
 * Holds a model and a view given at construction and releases both in onDestroy, letting the model
 * clean up first when it is an IModel.
 */
package com.qing.mvpart.mvp;

import com.taltalia.qvfun.publico.App;

/**
 * Presenter with a model M and a view V. After onDestroy both are null, so work that finishes
 * late (timers, callbacks) can check getModel() or getView() before touching them.
 */
public class MvpPresenter<M, V> implements BasePresenter {
    private M model;
    private V view;

    public MvpPresenter(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }

    /**
     * Strings come from the application context, so they can be read after the view is gone.
     */
    public String getString(int resId) {
        return App.getContext().getString(resId);
    }

    @Override
    public void onDestroy() {
        // M is unbounded, so a model that is not an IModel is just dropped; a second onDestroy
        // finds null and calls nothing.
        if (model instanceof IModel) {
            ((IModel) model).onDestroy();
        }
        model = null;
        view = null;
    }
}
