/*
 * Finds the web screen's WebView in the source view and stores it in the activity's field, and
 * clears that field on unbind. It sets no click listeners. A second unbind throws because the
 * stored activity is already null.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class WebCommonActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private WebCommonActivity activity;

  public WebCommonActivity_ViewBinding(WebCommonActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    // A missing id or a view that is not a WebView makes the lookup throw, and the message names
    // the field.
    activity.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    WebCommonActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.webview = null;

    super.unbind();
  }
}
