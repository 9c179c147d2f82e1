package com.taltalia.qvfun.publico.base;

import android.view.View;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.publico.widget.Titlebar;

/**
 * Base of the screens with a title bar (the layout holds a Titlebar with id publico_titlebar,
 * bound by TitlebarBaseActivity_ViewBinding).
 */
public abstract class TitlebarBaseActivity<P extends BasePresenter> extends BaseActivity<P> {
    public Titlebar mTitlebar;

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
     * The right button a screen starts with: none.
     */
    public void initDefaultRightButton() {
        mTitlebar.setRightButton(0, null);
    }
}
