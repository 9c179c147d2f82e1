/*
 * Stores the layout's publico_titlebar view in the fragment's mTitlebar when constructed, and
 * clears it again on unbind.
 */
package com.taltalia.qvfun.publico.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.widget.Titlebar;

/**
 * Binds mTitlebar; the fragments' own bindings extend this one and call super.unbind() last.
 */
public class TitlebarBaseFragment_ViewBinding implements Unbinder {
  private TitlebarBaseFragment target;

  public TitlebarBaseFragment_ViewBinding(TitlebarBaseFragment target, View source) {
    this.target = target;

    // Fails at once if the layout has no view with that id or that view is not a Titlebar.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.publico_titlebar, "field 'mTitlebar'", Titlebar.class);
  }

  @Override
  public void unbind() {
    TitlebarBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second call to unbind throw.
    this.target = null;

    target.mTitlebar = null;
  }
}
