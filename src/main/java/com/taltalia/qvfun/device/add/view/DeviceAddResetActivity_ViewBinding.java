/*
 * Binds the reset activity's view fields to its layout and routes clicks on the next button and
 * the not-reset link to its onClick. unbind reverses all of it.
 */
package com.taltalia.qvfun.device.add.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;

public class DeviceAddResetActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DeviceAddResetActivity target;

  private View viewBtNext;

  private View viewTvNotReset;

  public DeviceAddResetActivity_ViewBinding(final DeviceAddResetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent; the view is stored
    // so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onClick'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewBtNext = view;
    // DebouncingOnClickListener ignores a click arriving before the previous one has been handled,
    // so a double tap does not start two flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_reset, "field 'tvNotReset' and method 'onClick'");
    target.tvNotReset = Utils.castView(view, R.id.tv_not_reset, "field 'tvNotReset'", TextView.class);
    viewTvNotReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHintImg = Utils.findRequiredViewAsType(source, R.id.iv_hint_img, "field 'ivHintImg'", LottieAnimationView.class);
    target.tvHintTxt = Utils.findRequiredViewAsType(source, R.id.tv_hint_txt, "field 'tvHintTxt'", TextView.class);
    target.svHint = Utils.findRequiredViewAsType(source, R.id.sv_hint, "field 'svHint'", ScrollView.class);
    target.llLocationHint = Utils.findRequiredViewAsType(source, R.id.ll_location_hint, "field 'llLocationHint'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceAddResetActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
    target.tvNotReset = null;
    target.ivHintImg = null;
    target.tvHintTxt = null;
    target.svHint = null;
    target.llLocationHint = null;

    // Listeners are removed so the kept views stop referring to the activity through the anonymous
    // listeners.
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
    viewTvNotReset.setOnClickListener(null);
    viewTvNotReset = null;

    super.unbind();
  }
}
