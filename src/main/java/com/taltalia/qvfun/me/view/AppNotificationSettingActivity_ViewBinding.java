/*
 * Binds the notification-settings activity's three option views and routes their clicks to its
 * onViewClicked. The constructor looks up each view by id, stores it both in the activity's field
 * and in a private field here, and attaches a debounced click listener. unbind undoes all of this,
 * clearing the activity's fields and removing the listeners. A binding instance can be unbound
 * only once.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

public class AppNotificationSettingActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AppNotificationSettingActivity target;

  private View notDisturbView;

  private View soundView;

  private View vibrationView;

  public AppNotificationSettingActivity_ViewBinding(final AppNotificationSettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Lookup fails with an exception whose message uses the description if the id is absent, and
    // castView checks that the view really is a MyOptionView.
    view = Utils.findRequiredView(source, R.id.ov_not_disturb, "field 'ovNotDisturb' and method 'onViewClicked'");
    target.ovNotDisturb = Utils.castView(view, R.id.ov_not_disturb, "field 'ovNotDisturb'", MyOptionView.class);
    notDisturbView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not toggle a setting
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_sound, "field 'ovSound' and method 'onViewClicked'");
    target.ovSound = Utils.castView(view, R.id.ov_sound, "field 'ovSound'", MyOptionView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_vibration, "field 'ovVibration' and method 'onViewClicked'");
    target.ovVibration = Utils.castView(view, R.id.ov_vibration, "field 'ovVibration'", MyOptionView.class);
    vibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AppNotificationSettingActivity target = this.target;
    // target is nulled before anything else, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ovNotDisturb = null;
    target.ovSound = null;
    target.ovVibration = null;

    // The anonymous listeners capture the activity, so they are removed before the views are
    // released; super.unbind runs last.
    notDisturbView.setOnClickListener(null);
    notDisturbView = null;
    soundView.setOnClickListener(null);
    soundView = null;
    vibrationView.setOnClickListener(null);
    vibrationView = null;

    super.unbind();
  }
}
