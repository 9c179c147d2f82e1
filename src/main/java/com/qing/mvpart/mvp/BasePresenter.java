/*
 * Gives every presenter one teardown call, onDestroy, which the holding screen makes when it is
 * destroyed.
 */
package com.qing.mvpart.mvp;

/**
 * Marker for every contract's presenter. The screen that holds a presenter calls onDestroy when
 * it is destroyed, so a presenter can stop its timers and drop its model and view.
 */
public interface BasePresenter {
    void onDestroy();
}
