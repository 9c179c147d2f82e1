/*
 * Declares the launch screen's roles: a view that opens the next page, a model that keeps a
 * launched-before flag, and a presenter entered through start and then onAgreed.
 */
package com.taltalia.qvfun.main.contract;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * Launch screen. SplashModel is the model's side (the kept "launched before" flag), LoadingView the
 * screen's.
 */
public interface LoadingContract {

    interface LoadingView {
        /**
         * Opens the next page and closes the launch screen.
         */
        void openPage(Class<?> activityClass);
    }

    interface SplashModel {
        boolean hasLaunched();

        void setLaunched(boolean launched);
    }

    interface LoadingPresenterApi extends BasePresenter {
        /**
         * Permissions are granted: the launch may go on.
         */
        void start();

        /**
         * The session has reported its sign-in state.
         */
        void onAgreed(boolean loggedIn);
    }
}
