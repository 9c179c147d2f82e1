/*
 * Binds the five option rows of DeviceDetailActivity on top of the title bar bindings. The UID,
 * model and battery rows are plain typed lookups. The IP address and version rows also get a
 * debouncing listener into onViewClicked and are kept in private fields so unbind can detach them.
 * unbind clears the activity's fields, removes both listeners and then unbinds the superclass,
 * throwing if it runs a second time.
 */
package com.taltalia.qvfun.device.manage.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

public class DeviceDetailActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DeviceDetailActivity target;

  /**
   * Kept only so unbind can remove the listeners; ovIpAddress and ovVersion on the activity refer
   * to the same views.
   */
  private View ipAddressView;

  private View versionView;

  public DeviceDetailActivity_ViewBinding(final DeviceDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a MyOptionView, so a
    // layout change that drops a row fails at bind time instead of later on a null field.
    target.ovUid = Utils.findRequiredViewAsType(source, R.id.ov_uid, "field 'ovUid'", MyOptionView.class);
    target.ovDeviceModel = Utils.findRequiredViewAsType(source, R.id.ov_device_model, "field 'ovDeviceModel'", MyOptionView.class);
    view = Utils.findRequiredView(source, R.id.ov_ip_address, "field 'ovIpAddress' and method 'onViewClicked'");
    target.ovIpAddress = Utils.castView(view, R.id.ov_ip_address, "field 'ovIpAddress'", MyOptionView.class);
    ipAddressView = view;
    // Debounced, so a fast double tap opens DeviceSetStaticIpActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ov_version, "field 'ovVersion' and method 'onViewClicked'");
    target.ovVersion = Utils.castView(view, R.id.ov_version, "field 'ovVersion'", MyOptionView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ovBatter = Utils.findRequiredViewAsType(source, R.id.ov_batter, "field 'ovBatter'", MyOptionView.class);
  }

  @Override
  public void unbind() {
    DeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ovUid = null;
    target.ovDeviceModel = null;
    target.ovIpAddress = null;
    target.ovVersion = null;
    target.ovBatter = null;

    ipAddressView.setOnClickListener(null);
    ipAddressView = null;
    versionView.setOnClickListener(null);
    versionView = null;

    super.unbind();
  }
}
