/*
 * Both sides are empty markers, so the page's presenter and view make no calls to each other.
 */
package com.taltalia.qvfun.me.contract;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * The tools page; its entries only open other pages.
 */
public interface MeToolsContract {

    interface MeToolsView {
    }

    interface MeToolsPresenter extends BasePresenter {
    }
}
