/*
 * Presenter base for MVP screens. It adds a check that the view is still attached, and a wrapper
 * that holds back device-call answers once the view has gone.
 */
package com.taltalia.qvfun.publico.base;

import android.content.Context;

import com.qing.mvpart.mvp.IView;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.publico.common.SimpleLoadListener;

/**
 * The app's presenter base: a model M and a view V, and whether the view is still there for late
 * callbacks.
 */
public class BasePresenter<M, V> extends MvpPresenter<M, V> {
    protected Context context;

    public BasePresenter(M model, V view) {
        super(model, view);
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * For a device call made under the view's loading indicator: the answer hides the indicator and
     * reaches listener only while the view is still there.
     */
    public SimpleLoadListener wrapListener(SimpleLoadListener listener) {
        // The check runs when the answer arrives, not when the listener is wrapped. If the view
        // left in between, the result is dropped and the listener is never called.
        return code -> {
            if (!isViewAttached()) {
                return;
            }
            if (getView() instanceof IView) {
                ((IView) getView()).hideLoading();
            }
            listener.onResult(code);
        };
    }
}
