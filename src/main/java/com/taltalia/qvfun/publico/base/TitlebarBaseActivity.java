/*
 * Extends BaseActivity with title-bar helpers for the title and side buttons, showing the bar and
 * copying its background. It adds window helpers for immersive full screen, keeping the screen on
 * and hiding the keyboard. mTitlebar is filled by the ViewBinding during BaseActivity's
 * ButterKnife step. These helpers therefore work from initView onward and not after onDestroy
 * unbinds it.
 */
package com.taltalia.qvfun.publico.base;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.qing.mvpart.base.QvActivity;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.publico.widget.MyTitleBackground;
import com.taltalia.qvfun.publico.widget.Titlebar;

/**
 * Base of the screens with a title bar (the layout holds a Titlebar with id publico_titlebar,
 * bound by TitlebarBaseActivity_ViewBinding).
 */
public abstract class TitlebarBaseActivity<P extends BasePresenter> extends BaseActivity<P> {
    public Titlebar mTitlebar;
    /**
     * The field initialiser runs during construction, so context is this activity itself, the same
     * object as mContext.
     */
    protected Context context = this;

    public void setTitleText(String title) {
        mTitlebar.setTitle(title);
    }

    /**
     * Sets the title and the left button's icon and action.
     */
    public void setTitlebar(String title, int leftIconRes, View.OnClickListener leftListener) {
        mTitlebar.setTitle(title);
        mTitlebar.setLeftButton(leftIconRes, leftListener);
    }

    public void setRightButton(int iconRes, View.OnClickListener listener) {
        mTitlebar.setRightButton(iconRes, listener);
    }

    public void setRightButtonImage(int iconRes) {
        mTitlebar.setRightButtonImage(iconRes);
    }

    /**
     * A waiting view over the page while a device answers.
     */
    public void showWaitingView() {
        // Goes through showLoading, so a subclass override of it applies here.
        showLoading();
    }

    /**
     * The loading indicator in dialog form, for screens that show their own loading otherwise.
     */
    protected void showLoadingDialog() {
        // Calls BaseActivity's showLoading directly, which bypasses any override of showLoading in
        // a subclass.
        super.showLoading();
    }

    /**
     * Hides the system bars; the screen hides its own title bar and controls.
     */
    public void enterFullScreen(QvActivity.OnFullScreenListener listener) {
        // With IMMERSIVE_STICKY a swipe shows the bars briefly and they hide again on their own;
        // the listener hears only about this request, not about such swipes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (listener != null) {
            listener.onFullScreenChanged(true);
        }
    }

    public void exitFullScreen(QvActivity.OnFullScreenListener listener) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (listener != null) {
            listener.onFullScreenChanged(false);
        }
    }

    /**
     * Keeps the screen on while the page is active.
     */
    public void setScreenActive(boolean active) {
        if (active) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void enableTitlebar(boolean enable) {
        mTitlebar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The page's header band under the title bar takes the bar's colour.
     */
    public void setTitleBackground(MyTitleBackground background) {
        // A new drawable from the constant state gives the header the bar's look without sharing
        // the bar's drawable instance, so the header's bounds and state leave the bar unchanged.
        background.setBackground(mTitlebar.getBackground().getConstantState().newDrawable());
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The right button a screen starts with: none.
     */
    public void initDefaultRightButton() {
        mTitlebar.setRightButton(0, null);
    }
}
