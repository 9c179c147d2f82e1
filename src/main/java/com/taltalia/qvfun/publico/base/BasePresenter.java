package com.taltalia.qvfun.publico.base;

import com.qing.mvpart.mvp.IView;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.publico.common.SimpleLoadListener;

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

    /**
     * Wraps the listener of work that showed the loading indicator: the answer hides it, an error
     * code is shown instead of reaching the listener, and nothing happens once the view is gone.
     */
    public SimpleLoadListener wrapLoadListener(SimpleLoadListener listener) {
        return code -> {
            if (!isViewAttached()) {
                return;
            }
            IView view = (IView) getView();
            view.hideLoading();
            if (code != 0) {
                view.showError(code);
                return;
            }
            listener.onResult(code);
        };
    }
}
