/*
 * The about page's presenter loads both values in one call, loadVersion, and passes each to its
 * View method as text ready to show.
 */
package com.taltalia.qvfun.me.contract;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * The about page: the app's version and its time.
 */
public interface AboutContract {

    interface View {
        void showVersion(String version);

        void showVersionTime(String time);
    }

    interface Presenter extends BasePresenter {
        void loadVersion();
    }
}
