/*
 * Lists the loading, error and message calls that a presenter may make on its screen.
 */
package com.qing.mvpart.mvp;

/**
 * What every screen offers its presenter: a loading indicator, error codes and short messages.
 * The base activity and fragment implement all of them.
 */
public interface IView {
    void showLoading();

    void hideLoading();

    void showError(int code);

    void showMessage(int resId);

    void showMessage(String message);
}
