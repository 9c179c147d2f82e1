/*
 * Binds the reset-success button to the hint activity's field and forwards its debounced clicks to
 * onClick. unbind clears the field and detaches the listener, then lets the parent binding clean
 * up.
 */
package com.taltalia.qvfun.device.add.view;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class DeviceAddResetHintActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DeviceAddResetHintActivity target;

  private View viewBtResetSuccess;

  public DeviceAddResetHintActivity_ViewBinding(final DeviceAddResetHintActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_reset_success, "field 'btResetSuccess' and method 'onClick'");
    target.btResetSuccess = Utils.castView(view, R.id.bt_reset_success, "field 'btResetSuccess'", Button.class);
    viewBtResetSuccess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceAddResetHintActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btResetSuccess = null;

    viewBtResetSuccess.setOnClickListener(null);
    viewBtResetSuccess = null;

    super.unbind();
  }
}
