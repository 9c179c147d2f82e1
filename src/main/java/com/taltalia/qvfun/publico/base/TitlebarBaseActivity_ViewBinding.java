/*
 * ButterKnife-style binding for TitlebarBaseActivity: the constructor finds the required title bar
 * view and stores it in mTitlebar, and unbind clears it.
 */
package com.taltalia.qvfun.publico.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.widget.Titlebar;

/**
 * Binds mTitlebar; the screens' own bindings extend this one and call super.unbind() last.
 */
public class TitlebarBaseActivity_ViewBinding implements Unbinder {
  private TitlebarBaseActivity target;

  public TitlebarBaseActivity_ViewBinding(TitlebarBaseActivity target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.publico_titlebar, "field 'mTitlebar'", Titlebar.class);
  }

  @Override
  public void unbind() {
    TitlebarBaseActivity target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
  }
}
