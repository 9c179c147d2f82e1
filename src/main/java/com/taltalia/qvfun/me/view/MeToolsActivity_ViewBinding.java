/*
 * Connects the tools screen's two entry views to the activity's onViewClicked handler with
 * debouncing listeners. No view fields are assigned, only listeners. unbind removes both listeners
 * and throws if it is called a second time.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class MeToolsActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private MeToolsActivity activity;

  private View lanPreviewView;

  private View configWifiView;

  public MeToolsActivity_ViewBinding(final MeToolsActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    // Looked up only for its click handler. A missing view throws, and the message names the
    // method.
    view = Utils.findRequiredView(source, R.id.ov_lan_preview, "method 'onViewClicked'");
    lanPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_config_wifi, "method 'onViewClicked'");
    configWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds activity already null and throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    lanPreviewView.setOnClickListener(null);
    lanPreviewView = null;
    configWifiView.setOnClickListener(null);
    configWifiView = null;

    super.unbind();
  }
}
