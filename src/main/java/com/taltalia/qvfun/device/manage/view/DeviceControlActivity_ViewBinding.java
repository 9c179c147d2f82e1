/*
 * Wires seven rows of DeviceControlActivity's layout to its fields and click handler, after the
 * superclass has bound the title bar. Each row is looked up by id, cast to its field type and kept
 * in a private field. Each row also gets a debouncing listener that forwards to the single
 * onViewClicked, which has to tell rows apart by view id. unbind reverses this: it nulls the
 * activity's fields, detaches every listener and then lets the superclass release its own
 * bindings, and it may run only once per instance.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

public class DeviceControlActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; a null value marks this binding as spent.
   */
  private DeviceControlActivity target;

  /**
   * Each of these View fields keeps a row only so that unbind can remove its click listener; the
   * activity's own fields are cleared separately.
   */
  private View videoView;

  private View videoFlipView;

  private View ledControlView;

  private View sdCardView;

  private View rebootView;

  private View infraredLightView;

  private View smartSwitchView;

  public DeviceControlActivity_ViewBinding(final DeviceControlActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the description if the layout lacks
    // the id, so every id here must exist in the activity's layout; castView fails the same way if
    // the view is not the field's type.
    view = Utils.findRequiredView(source, R.id.ov_video, "field 'ovVideo' and method 'onViewClicked'");
    target.ovVideo = Utils.castView(view, R.id.ov_video, "field 'ovVideo'", MyOptionView.class);
    videoView = view;
    // DebouncingOnClickListener drops further clicks, on this or any other debounced view, until a
    // runnable it posts to the main thread has run, so a fast double tap gives one onViewClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_video_flip, "field 'ovVideoFlip' and method 'onViewClicked'");
    target.ovVideoFlip = Utils.castView(view, R.id.ov_video_flip, "field 'ovVideoFlip'", MyOptionView.class);
    videoFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_led_control, "field 'ovLedControl' and method 'onViewClicked'");
    target.ovLedControl = Utils.castView(view, R.id.ov_led_control, "field 'ovLedControl'", MyOptionView.class);
    ledControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_sd_card, "field 'ovSdCard' and method 'onViewClicked'");
    target.ovSdCard = Utils.castView(view, R.id.ov_sd_card, "field 'ovSdCard'", MyOptionView.class);
    sdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reboot, "field 'btReboot' and method 'onViewClicked'");
    // The reboot row is the only one cast to Button rather than MyOptionView, so changing its type
    // in the layout means changing both this line and the activity field.
    target.btReboot = Utils.castView(view, R.id.bt_reboot, "field 'btReboot'", Button.class);
    rebootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_infrared_light, "field 'ovInfraredLight' and method 'onViewClicked'");
    target.ovInfraredLight = Utils.castView(view, R.id.ov_infrared_light, "field 'ovInfraredLight'", MyOptionView.class);
    infraredLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_smart_switch, "field 'ovSmartSwitch' and method 'onViewClicked'");
    target.ovSmartSwitch = Utils.castView(view, R.id.ov_smart_switch, "field 'ovSmartSwitch'", MyOptionView.class);
    smartSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceControlActivity target = this.target;
    // A second unbind throws here instead of calling setOnClickListener on views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ovVideo = null;
    target.ovVideoFlip = null;
    target.ovLedControl = null;
    target.ovSdCard = null;
    target.btReboot = null;
    target.ovInfraredLight = null;
    target.ovSmartSwitch = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity.
    videoView.setOnClickListener(null);
    videoView = null;
    videoFlipView.setOnClickListener(null);
    videoFlipView = null;
    ledControlView.setOnClickListener(null);
    ledControlView = null;
    sdCardView.setOnClickListener(null);
    sdCardView = null;
    rebootView.setOnClickListener(null);
    rebootView = null;
    infraredLightView.setOnClickListener(null);
    infraredLightView = null;
    smartSwitchView.setOnClickListener(null);
    smartSwitchView = null;

    // Runs last, after this class has released its own rows.
    super.unbind();
  }
}
