/*
 * Models get an optional onDestroy that MvpPresenter calls; by default it does nothing.
 */
package com.qing.mvpart.mvp;

/**
 * Marker for a presenter's model: the part that talks to storage, the cloud and the devices.
 */
public interface IModel {
    default void onDestroy() {
    }
}
