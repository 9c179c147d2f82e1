package com.taltalia.qvfun.publico.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.publico.widget.MyTitleBackground;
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

    public void enableTitlebar(boolean enable) {
        mTitlebar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The page's header band under the title bar takes the bar's colour.
     */
    public void setTitleBackground(MyTitleBackground background) {
        background.setBackground(mTitlebar.getBackground().getConstantState().newDrawable());
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
